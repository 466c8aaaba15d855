/*
 * Builds the PDF report from the bytes of the unified report JSON and returns it as a temporary
 * file. createPDF parses the JSON, derives UnifiedJsonDetails through ReportUtil, and starts a
 * document with one A4 page. It draws the header (product name and icon, test type and name,
 * verdict, date, location, rule) through one content stream. It then calls the table and chart
 * components in a fixed order, passing each returned y position on to the next. The document is
 * saved in the finally block only once a temp file exists, and it is closed on every path.
 */
package com.hcl.onetest.ui.reports.export.pdf;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.hcl.onetest.ui.reports.exception.ServiceException;
import com.hcl.onetest.ui.reports.utils.Constants;
import com.hcl.onetest.ui.reports.utils.Messages;
import com.hcl.onetest.ui.reports.utils.ReportUtil;
import com.hcl.onetest.ui.reports.utils.UnifiedJsonDetails;
import com.ibm.rational.test.lt.report.moeb.unifiedreport.Summary;
import com.ibm.rational.test.lt.report.moeb.unifiedreport.UnifiedReportJson;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType0Font;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PDFCreator implements IPDFCreator {
	
	private static final Logger log = LoggerFactory.getLogger(PDFCreator.class);
	
	/**
	 * Left x in points of the product title, and the base from which the verdict's x offset is
	 * measured.
	 */
	private static final float INITIALXVAL = 35;
	private static final int FONTSIZE12 = 12;
	
	int passedPercentage = 0;
    int failedPercentage = 0;
    
	@Override
	public File createPDF(byte[] unifiedJsonBytes, Path xMoebContentsDir) throws ServiceException {
		// Create a document and add a page to it
		PDDocument doc = new PDDocument();
		// PDF y coordinates grow upward from the bottom edge, so header rows are placed at the
		// page height minus an offset.
		PDPage page = new PDPage(PDRectangle.A4);
		doc.addPage(page);
		
		File file = null;

		// The try-with-resources closes the content stream before the finally block runs, so every
		// drawing operation is finished before doc.save writes the page.
		try (PDPageContentStream content = new PDPageContentStream(doc, page)) {
			// read summary in json file(unified)
			UnifiedReportJson unifiedReportJson = new UnifiedReportJson();
			ObjectMapper objectMapper = new ObjectMapper();
			// Malformed JSON raises an IOException here, which the catch below turns into
			// ServiceException 620.
			unifiedReportJson = objectMapper.readValue(unifiedJsonBytes, UnifiedReportJson.class);
			UnifiedJsonDetails unifiedJsonDetails = new UnifiedJsonDetails();
			unifiedJsonDetails = ReportUtil.readSummaryDetails(unifiedReportJson);

			PDFResources pdfResources = new PDFResources();
			// ProductTitle
			String productName = pdfResources.readPropertiesFile("productname");
			PDFUtil.drawPdfText(productName, FONTSIZE12, doc, Constants.PDFEXP_PRIMARY_BLUE, content, INITIALXVAL, 800f);
			// Product icon
			drawPDFIcon(pdfResources, content, doc, "RFT_32.png", 10.00f, 794.00f, 20.00f, 20.00f);

			// Test Suite Name, test details and passed or failed
			// Auto Healed
			boolean autoHealed = unifiedJsonDetails.getAutoHealed();
			String healing = "";
			if (autoHealed) {
				healing = " " + Messages.getString("auto.healing");
			}
			// TestDetails
			String testDetails = unifiedJsonDetails.getTestType();
			// Capitalises only the first character, for example "singleTest" becomes "SingleTest",
			// which the icon choice below compares against; the test type must not be empty.
			testDetails = testDetails.substring(0, 1).toUpperCase() + testDetails.substring(1);
			String testSuiteNameStr = new StringBuilder("[").append(testDetails).append("]").append(" ")
					.append(unifiedJsonDetails.getTestName()).append(healing).toString();

			PDFUtil.drawPdfText(testSuiteNameStr, FONTSIZE12, doc, Constants.PDFEXP_TEXT_BLACK, content, 30,
					page.getMediaBox().getHeight() - 68f);
			
			// Any type other than the two exact names falls through to the distributed-test icon.
			if (testDetails.equals("SingleTest")) {
				drawPDFIcon(pdfResources, content, doc, "singleTest.png", 10.00f, page.getMediaBox().getHeight() - 74, 16.00f, 16.00f);
			} else if (testDetails.equals("CompoundTest")) {
				drawPDFIcon(pdfResources, content, doc, "cmpTest.png", 10.00f, page.getMediaBox().getHeight() - 72, 13.00f, 13.00f);
			} else {
				drawPDFIcon(pdfResources, content, doc, "distTest.png", 10.00f, page.getMediaBox().getHeight() - 72, 14.00f, 14.00f);
			}
			// To get the width of testSuiteNameStr
			PDType0Font font = pdfResources.getFontPDF(doc);
            // getStringWidth is in font units of 1/1000 em, so dividing by 1000 and multiplying by
            // the size gives points. For example, 5000 units at 12 pt is 60 pt, which puts the
            // verdict at x = 95, right after the title drawn from x = 30.
            float leftMargin = INITIALXVAL + (font.getStringWidth(testSuiteNameStr) / 1000f) 
                    * FONTSIZE12;
            
			StringBuilder passOrFailStr = new StringBuilder(" ");
			// Only the exact verdict "fail" is shown as failed; any other value, null included, is
			// drawn as passed.
			if ("fail".equals(unifiedJsonDetails.getRollUpVerdict())) {
				PDFUtil.drawPdfText(passOrFailStr.append(Messages.getString("failed")).toString(), FONTSIZE12, doc,
						Constants.PDFEXP_FAIL_RED, content, leftMargin, page.getMediaBox().getHeight() - 68f);
			} else {
				PDFUtil.drawPdfText(passOrFailStr.append(Messages.getString("passed")).toString(), FONTSIZE12, doc,
						Constants.PDFEXP_PASS_GREEN, content, leftMargin, page.getMediaBox().getHeight() - 68f);
			}

			// To display the date on the right side
			Summary summary = unifiedReportJson.getSummary();
			String startTimeDate = ReportUtil.dateConverter(summary.getReportGeneratedTime());
			PDFUtil.drawPdfText(startTimeDate, 8, doc, Constants.PDFEXP_TEXT_BLACK, content, 468f,
					page.getMediaBox().getHeight() - 68f);

			// test location
			PDFUtil.drawPdfText(unifiedJsonDetails.getTestLocation(), 8, doc, Constants.PDFEXP_TEXT_BLACK, content, 10f, 760f);

			// Horizontal line
			content.setLineWidth(0.5f);
			content.setStrokingColor(new Color(0, 102, 179));
			content.moveTo(10, page.getMediaBox().getHeight() - 54f);
			content.lineTo(583f, page.getMediaBox().getHeight() - 54f);
			content.stroke();

			// summary
			SummaryComponent summaryComponent = new SummaryComponent();
			// Each table returns the y where it ended, and the next one starts below it after a
			// 40, 20 or 5 point gap.
			float yPosition = summaryComponent.summaryTable(unifiedJsonDetails, doc, page);

			// sumtestcounter
			SummTestCounterComponent summTestCounterComponent = new SummTestCounterComponent();
			yPosition = summTestCounterComponent.statusTable(unifiedJsonDetails, doc, page, yPosition);

			// Resource
			ResourceComponent resourceComponent = new ResourceComponent();
			yPosition = resourceComponent.resourceTable(unifiedJsonDetails, doc, page, yPosition - 40f);

			// Details
			DetailsComponent detailsComponent = new DetailsComponent(unifiedJsonDetails, doc, page);
			yPosition = detailsComponent.detailsTable(yPosition - 20f);

			// Test Steps information
			TestStepsComponent testStepsComponent = new TestStepsComponent(unifiedJsonDetails, doc, page);
			testStepsComponent.testInformationTable(unifiedReportJson, xMoebContentsDir, yPosition - 5);

			// Doughnutchart
			DoughnutChartComponent doughnutChartComponent = new DoughnutChartComponent();
			// The doughnut chart takes no y position, so its placement does not depend on the
			// tables above it.
			doughnutChartComponent.doughnutChartTable(unifiedJsonDetails, doc, page);

			// Creating bookmark
			PDFUtil.createBookmark(doc);
			
			String inpStrSavedToTempLoc = System.getProperty("java.io.tmpdir");
			// A new uniquely named file in the temp directory for each export.
			file = File.createTempFile("pdf", ".pdf", Paths.get(inpStrSavedToTempLoc).toFile());

		} catch (IOException ioException) {
			log.error("Exception while creating PDF in createPDF");
			throw new ServiceException(620, ioException.getMessage());
		} finally {
			try {
				// file stays null when creation failed
				if (file != null) {
					doc.save(file);
				}
			} catch (IOException saveException) {
				log.error("Exception while creating PDF in createPDF", saveException);
				// A save failure deletes the partly written temp file before rethrowing, so no
				// broken PDF is left behind.
				file.delete();
				throw new ServiceException(620, saveException.getMessage());
			} finally {
				// The document is closed on every path. Close errors are only logged.
				try {
					doc.close();
				} catch (IOException closeException) {
					log.error("Exception while closing PDF in createPDF", closeException);
				}
			}
		}
		return file;

	}
	
	/**
	 * Read or decode IOExceptions are only logged, so a failing icon is left out and the report
	 * goes on without it.
	 */
	private void drawPDFIcon(PDFResources pdfResources, PDPageContentStream content, PDDocument doc, String imageName,
			float x, float y, float width, float height) {
		try {
			byte[] singleTestImage = pdfResources.readImagesFile(imageName);
			PDImageXObject pdImageTest = PDImageXObject.createFromByteArray(doc, singleTestImage, imageName);
			content.drawImage(pdImageTest, x, y, width, height);
		} catch (IOException e) {
			log.error("Exception while drawing icon in PDF", e);
		}
	}

}
