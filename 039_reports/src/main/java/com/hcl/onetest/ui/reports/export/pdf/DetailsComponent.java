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

import java.awt.Color;
import java.io.IOException;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.font.PDType0Font;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Draws the Details table of the run (test name, type, location and verdict) across the page and
 * returns the y position below it.
 */
public class DetailsComponent extends PdfComponent {

	final Logger log = LoggerFactory.getLogger(DetailsComponent.class);

	static final float MARGIN = 10;
	float bottomMargin = 30;

	public DetailsComponent(UnifiedJsonDetails unifiedJsonDetails, PDDocument doc, PDPage page) {
		super(unifiedJsonDetails, doc, page);
	}

	/**
	 * Method to create the Details table
	 * 
	 * @param yPosition top of the table
	 * @return position below the table
	 * @throws ServiceException
	 */
	public float detailsTable(float yPosition) throws ServiceException {
		UnifiedJsonDetails details = getUnifiedJsonDetails();
		float yStartNewPage = page.getMediaBox().getHeight() - (2 * MARGIN);
		float tableWidth = page.getMediaBox().getWidth() - (2 * MARGIN);
		BaseTable table = null;
		try {
			table = new BaseTable(yPosition, yStartNewPage, bottomMargin, tableWidth, MARGIN, doc, page, true, true);
		} catch (IOException e) {
			log.error("IOException while creating details table");
			throw new ServiceException(620, e.getMessage());
		}

		PDFResources pdfResources = new PDFResources();
		PDType0Font font = pdfResources.getFontPDF(doc);

		Row<PDPage> headerRow = table.createRow(20);
		Cell<PDPage> headerCell = headerRow.createCell(100, Messages.getString("details"), HorizontalAlignment.LEFT,
				VerticalAlignment.MIDDLE);
		headerCell.setFont(font);
		headerCell.setTextColor(Color.WHITE);
		headerCell.setFillColor(Constants.PDFEXP_PRIMARY_BLUE);
		headerCell.setBorderStyle(new LineStyle(Color.LIGHT_GRAY, 0.1f));
		table.addHeaderRow(headerRow);

		createTableCell(table.createRow(15), headerCell, Messages.getString("test.name"), 30, details.getTestName(), 70,
				" ");
		// Capitalised as on the title line, e.g. "singleTest" reads as "SingleTest".
		String testType = details.getTestType();
		createTableCell(table.createRow(15), headerCell, Messages.getString("test.type"), 30,
				testType.substring(0, 1).toUpperCase() + testType.substring(1), 70, " ");
		createTableCell(table.createRow(15), headerCell, Messages.getString("test.location"), 30,
				details.getTestLocation(), 70, " ");

		// The verdict reads as on the title line: only "fail" is failed.
		boolean failed = "fail".equals(details.getRollUpVerdict());
		Row<PDPage> verdictRow = table.createRow(15);
		createTableCell(verdictRow, headerCell, Messages.getString("verdict"), 30,
				Messages.getString(failed ? "failed" : "passed"), 70, " ");
		Cell<PDPage> verdictCell = verdictRow.getCells().get(1);
		verdictCell.setFont(font);
		verdictCell.setTextColor(failed ? Constants.PDFEXP_FAIL_RED : Constants.PDFEXP_PASS_GREEN);

		try {
			return table.draw();
		} catch (IOException e) {
			log.error("IOException while drawing details table");
			throw new ServiceException(620, e.getMessage());
		}
	}
}
