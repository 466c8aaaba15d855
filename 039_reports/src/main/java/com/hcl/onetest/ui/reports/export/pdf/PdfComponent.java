/*
 * Builds the per-test detail block of a PDF report using the boxable table library on top of
 * PDFBox. detailSection adds rows to the caller's table: a heading row with the test type and
 * name, the failure count and the duration, then a full-width info row, then three key/value rows
 * for application under test, host OS and runtime. It then draws the table and returns the y
 * position below it. The key/value rows come from createTableCell and mix report-level lists from
 * the UnifiedJsonDetails given at construction with each child's environment index lists through
 * PDFUtil.
 */
package com.hcl.onetest.ui.reports.export.pdf;

import be.quodlibet.boxable.BaseTable;
import be.quodlibet.boxable.Cell;
import be.quodlibet.boxable.HorizontalAlignment;
import be.quodlibet.boxable.Row;
import be.quodlibet.boxable.VerticalAlignment;
import be.quodlibet.boxable.line.LineStyle;

import com.hcl.onetest.ui.reports.exception.ServiceException;
import com.hcl.onetest.ui.reports.utils.Constants;
import com.hcl.onetest.ui.reports.utils.Messages;
import com.hcl.onetest.ui.reports.utils.UnifiedJsonDetails;
import com.ibm.rational.test.lt.report.moeb.unifiedreport.TestChildren;

import java.awt.Color;
import java.io.IOException;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.font.PDType0Font;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PdfComponent {
	final Logger logger = LoggerFactory.getLogger(PdfComponent.class);
	/**
	 * Report-wide data; detailSection combines its aut, platform and runtime lists with each
	 * child's index lists, and its failed-test count fills compound-test headings.
	 */
	private UnifiedJsonDetails unifiedJsonDetails = null;
	/**
	 * Target document; in the methods here it is used only to load the font through PDFResources.
	 */
	protected PDDocument doc = null;
	protected PDPage page = null;

	/**
	 * Only stores the collaborators; nothing is added or drawn until detailSection is called.
	 */
	public PdfComponent(UnifiedJsonDetails unifiedJsonDetails, PDDocument doc, PDPage page) {
		this.unifiedJsonDetails = unifiedJsonDetails;
		this.doc = doc;
		this.page = page;
	}

	/**
	 * Method to create Cell
	 * 
	 * @param tablerow
	 * @param tableCell
	 * @param key
	 * @param kWidth
	 * @param value
	 * @param valueWidth
	 * @param imageName
	 * @throws ServiceException
	 */
	public void createTableCell(Row<PDPage> tablerow, Cell<PDPage> tableCell, String key, int kWidth, String value,
			int valueWidth, String imageName) throws ServiceException {

		// create Font
		PDFResources pdfResources = new PDFResources();
		// Adds exactly two cells to tablerow, with widths given as percentages of the table width,
		// so kWidth plus valueWidth should total 100; detailSection passes 30 and 70. The
		// tableCell argument only receives the font, and imageName is only logged, never drawn.
		PDType0Font font = pdfResources.getFontPDF(doc);
		tableCell.setFont(font);

		// Key cell
		Cell<PDPage> keyCell = tablerow.createCell(kWidth, (new StringBuilder()).append("<b>")
				.append(key).append("</b>").toString(), HorizontalAlignment.LEFT,
				VerticalAlignment.MIDDLE);
		// The key text is wrapped in <b> tags, which boxable renders with the cell's bold font, so
		// setFontBold must be set as well as setFont.
		keyCell.setFont(font);
		keyCell.setFontBold(font);
		// A 0.1-point light-gray border on every key and value cell makes consecutive rows read as
		// one grid.
		keyCell.setBorderStyle(new LineStyle(Color.LIGHT_GRAY, 0.1f));
		keyCell.setTextColor(Constants.PDFEXP_TEXT_BLACK);

		// Log image name
		logger.info(imageName);

		// Value Cell
		Cell<PDPage> valCell = tablerow.createCell(valueWidth, value, HorizontalAlignment.LEFT,
				VerticalAlignment.MIDDLE);
		// The value cell gets only the regular font, so its text stays non-bold next to the bold
		// key.
		valCell.setFont(font);
		valCell.setBorderStyle(new LineStyle(Color.LIGHT_GRAY, 0.1f));
		valCell.setTextColor(Constants.PDFEXP_TEXT_BLACK);
	}

	/**
	 * Method to create detail section tables
	 * 
	 * @param testChildren
	 * @param innerChildrenList
	 * @param table
	 * @return the y position below the drawn section
	 * @throws ServiceException
	 */
	public float detailSection(TestChildren testChildren, TestChildren innerChildrenList, BaseTable table)
			throws ServiceException {

		// Test Name
		Row<PDPage> tableRow = table.createRow(20);
		PDFResources pdfResources = new PDFResources();
		PDType0Font font = pdfResources.getFontPDF(doc);
		String testDetails = testChildren.getType();
		// Upper-cases just the first character of the type, for example "test" becomes "Test",
		// giving the label "[Test] " plus the test name; an empty type makes substring throw.
		testDetails = testDetails.substring(0, 1).toUpperCase() + testDetails.substring(1);
		StringBuilder testInfo = (new StringBuilder()).append("[").append(testDetails)
				.append("]").append(" ").append(testChildren.getTestName());
		// Heading cell widths 70, 12 and 18 add up to the full 100 percent of the table width.
		Cell<PDPage> tableCell = tableRow.createCell(70, testInfo.toString(), HorizontalAlignment.LEFT,
				VerticalAlignment.MIDDLE);
		tableCell.setFillColor(Constants.PDFEXP_TEST_HEADING_GRAY_COL);
		// A zero-width border in the fill color hides the outline, so only the 3-point coloured
		// left stripe set below stands out.
		tableCell.setBorderStyle(new LineStyle(Constants.PDFEXP_TEST_HEADING_GRAY_COL, 0));
		// Only the exact string "pass" yields the green stripe; every other status, including
		// different letter case, yields red, and a null status throws.
		if (testChildren.getStatus().equals("pass"))
			tableCell.setLeftBorderStyle(new LineStyle(Constants.PDFEXP_PASS_GREEN, 3));
		else {
			tableCell.setLeftBorderStyle(new LineStyle(Constants.PDFEXP_FAIL_RED, 3));
		}

		// Failed Step count if any
		StringBuilder failedSteps = new StringBuilder("");
		// A compound test with failing children shows the report-wide failed-test count from
		// unifiedJsonDetails, not the child's own count. Any other test shows its failed-step
		// count, for example 2 gives "2 " plus the localized word for steps and "failed". With no
		// failures the string stays empty but the cell is still created, so the heading row keeps
		// its full width.
		if ("CompoundTest".equals(testChildren.getType()) && testChildren.getTestSummary().getFailedTests() > 0) {
			failedSteps.append(getUnifiedJsonDetails().getFailedTests()).append(" ")
					.append(Messages.getString("test")).append(" ")
					.append("failed");
		} else if (testChildren.getSummary().getFailedSteps() > 0)
			failedSteps.append(testChildren.getSummary().getFailedSteps()).append(" ")
					.append(Messages.getString("steps")).append(" ")
					.append("failed");
		Cell<PDPage> tableCel2 = tableRow.createCell(12, failedSteps.toString(), HorizontalAlignment.RIGHT,
				VerticalAlignment.MIDDLE);
		tableCel2.setFont(font);
		tableCel2.setBorderStyle(new LineStyle(Constants.PDFEXP_TEST_HEADING_GRAY_COL, 0));
		tableCel2.setFillColor(Constants.PDFEXP_TEST_HEADING_GRAY_COL);
		tableCel2.setTextColor(Constants.PDFEXP_FAIL_RED);

		// Execution Time
		StringBuilder duration = (new StringBuilder(Messages.getString("duration")))
				.append(" ").append(":").append(" ")
				.append(PDFUtil.getDurationString(testChildren.getExecutionTime()));
		// Duration text is the localized label, " : ", and the execution time formatted by
		// PDFUtil.getDurationString.
		Cell<PDPage> tableCell3 = tableRow.createCell(18, duration.toString(), HorizontalAlignment.RIGHT,
				VerticalAlignment.MIDDLE);
		tableCell3.setFont(font);
		tableCell3.setBorderStyle(new LineStyle(Constants.PDFEXP_TEST_HEADING_GRAY_COL, 0));
		tableCell3.setFillColor(Constants.PDFEXP_TEST_HEADING_GRAY_COL);
		tableCell3.setTextColor(Color.BLACK);

		// Test Details Row (Run in ....)
		Row<PDPage> tableRow2 = table.createRow(20);
		// Full-width second row whose text PDFUtil builds from the capitalized type.
		Cell<PDPage> tableCell2 = tableRow2.createCell(100, PDFUtil.getTestInfoString(testDetails),
				HorizontalAlignment.LEFT, VerticalAlignment.MIDDLE);
		tableCell2.setFont(font);
		tableCell2.setBorderStyle(new LineStyle(Color.LIGHT_GRAY, 0.1f));
		tableCell2.setTextColor(Color.BLACK);

		// Row 1 - App Under Test
		tableRow = table.createRow(15);
		// Each environment row hands PDFUtil this child's index list together with the matching
		// report-level list, so the shown value depends on both.
		List<Integer> autValueIndex = innerChildrenList.getEnvonmentIndex().getAut();
		createTableCell(tableRow, tableCell, Messages.getString("aut"), 30,
				PDFUtil.getValueFormatedDetails(autValueIndex, unifiedJsonDetails.getAut()), 70, " ");

		// Row 2 - Host operating system
		String platform = PDFUtil.getValueDetails(innerChildrenList.getEnvonmentIndex().getPlatform(),
				unifiedJsonDetails.getPlatform());
		tableRow = table.createRow(15);
		createTableCell(tableRow, tableCell, Messages.getString("host"), 30, platform, 70,
				PDFUtil.getHostOsImageName(platform));

		// Row 3 - Application Runtimes and versions

		List<Integer> applicationRuntimeValue = innerChildrenList.getEnvonmentIndex().getConfiguration();
		String applicationRuntime = PDFUtil.getValueDetails(applicationRuntimeValue,
				unifiedJsonDetails.getApplicationRuntime());
		tableRow = table.createRow(15);
		String appRuntimeImgName = PDFUtil.getAppRuntimeImageName(applicationRuntime);
		createTableCell(tableRow, tableCell, Messages.getString("application.runtime"), 30, applicationRuntime,
				70, appRuntimeImgName);

		try {
			// draw renders every row in the caller's table, including rows added before this call,
			// and returns the y coordinate below it; an IOException becomes ServiceException code
			// 620.
			return table.draw();
		} catch (IOException e) {
			logger.error("IOException while drawing detail section table");
			throw new ServiceException(620, e.getMessage());
		}
	}

	public UnifiedJsonDetails getUnifiedJsonDetails() {
		return unifiedJsonDetails;
	}
}
