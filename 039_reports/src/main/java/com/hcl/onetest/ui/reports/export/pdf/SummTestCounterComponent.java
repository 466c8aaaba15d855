/*
 * Lays out the summary counters of a PDF report with boxable: a "tests" heading and three small
 * label-over-number boxes for total, passed and failed tests, coloured blue, green and red.
 * statusTable draws the heading first and uses the y position it returns as the shared top for the
 * three counter tables. These tables sit side by side at fixed x offsets on the same page. The
 * helper styles join each label and number into one outlined box. drawTable turns drawing failures
 * into ServiceException code 620.
 */
package com.hcl.onetest.ui.reports.export.pdf;

import be.quodlibet.boxable.BaseTable;
import be.quodlibet.boxable.Cell;
import be.quodlibet.boxable.Row;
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
 * Wraps the functionality for layout of the Summary Table.
 *
 */
public class SummTestCounterComponent {

	final Logger log = LoggerFactory.getLogger(SummTestCounterComponent.class);

	/**
	 * Subtracted from table widths; the x offsets of the tables are fixed numbers, not derived
	 * from this margin.
	 */
	private static final float MARGIN = 4;
	private static final float PAGE_MARGIN_FROM_TOP = 2;
	private static final float BOTTOM_MARGIN = 70;

	/**
	 * 
	 * @param unifiedJsonDetails
	 * @param doc
	 * @param page
	 * @param yPosition
	 * @return position
	 * @throws ServiceException
	 */
	public float statusTable(UnifiedJsonDetails unifiedJsonDetails, PDDocument doc, PDPage page, float yPosition)
			throws ServiceException {

		float pageWidth = page.getMediaBox().getWidth();
		float pageHeight = page.getMediaBox().getHeight();

		// tableWidth * 2 - MARGIN * 2 makes each table half the page wide minus 8 points, for
		// example 298 points on a 612-point-wide page.
		float tableWidth = pageWidth / 4;
		float yStartNewPage = pageHeight - (PAGE_MARGIN_FROM_TOP);

		// Font add
		PDFResources pdfResources = new PDFResources();
		PDType0Font font = pdfResources.getFontPDF(doc);

		/**
		 * TESTS Heading Code starts here
		 */

		BaseTable table = null;
		try {
			// The heading starts 6 points above yPosition at x = 212 and has lines turned off
			// (false), so only its text shows.
			table = new BaseTable(yPosition - 6, yStartNewPage, BOTTOM_MARGIN, (tableWidth * 2) - (MARGIN * 2), 212,
					doc, page, false, true);
		} catch (IOException e) {
			throw new ServiceException(620, e.getMessage());
		}
		Row<PDPage> testsRow = table.createRow(6);
		Cell<PDPage> testsCell = testsRow.createCell(0, Messages.getString("tests"));
		testsCell.setLeftPadding(0);
		table.addHeaderRow(testsRow);

		// The heading's returned bottom edge becomes the common top for all three counter tables,
		// so they line up.
		float position = drawTable(table);

		/**
		 * TESTS Heading Code ends here
		 * 
		 * TOTAL TESTS count code starts here
		 */

		BaseTable table1 = null;

		try {
			// This table breaks to a new page 170 points from the bottom, while the passed and
			// failed tables use 70.
			table1 = new BaseTable(position, yStartNewPage, BOTTOM_MARGIN + 100, (tableWidth * 2) - (MARGIN * 2), 212,
					doc, page, true, true);
		} catch (IOException e) {
			log.error("IOException while drawing Passed test table");
			throw new ServiceException(620, e.getMessage());
		}

		Row<PDPage> row = table1.createRow(15);
		// Each box cell is 15 percent of the table width, about 45 points for a 298-point table.
		// The x offsets 212, 268 and 324 are 56 apart, which leaves about 11 points between the
		// boxes.
		Cell<PDPage> cell = row.createCell(15, Messages.getString("total"));
		firstRowCellStyle(cell);

		row = table1.createRow(15);
		cell = row.createCell(15, String.valueOf(unifiedJsonDetails.getTotalTests()));
		secondRowCellStyle(cell, font, Constants.PDFEXP_PRIMARY_BLUE);

		// The return value is ignored; the total and passed tables share position as their start,
		// so each is placed beside the others, not below them.
		drawTable(table1);

		/**
		 * TOTAL TESTS count code ends here
		 * 
		 * TEST PASSED Code starts here
		 */
		try {
			table1 = new BaseTable(position, yStartNewPage, BOTTOM_MARGIN, (tableWidth * 2) - MARGIN, 268,
					doc, page, true, true);
		} catch (IOException e) {
			log.error("IOException while drawing Passed test table");
			throw new ServiceException(620, e.getMessage());
		}

		row = table1.createRow(15);
		cell = row.createCell(15, Messages.getString("passed"));
		firstRowCellStyle(cell);

		row = table1.createRow(15);
		cell = row.createCell(15, String.valueOf(unifiedJsonDetails.getPassedTests()));
		secondRowCellStyle(cell, font, Constants.PDFEXP_PASS_GREEN);

		drawTable(table1);

		/**
		 * TEST FAILED Code starts here
		 */

		try {
			table1 = new BaseTable(position, yStartNewPage, BOTTOM_MARGIN, (tableWidth * 2) - (MARGIN * 2), 324, doc,
					page, true, true);
		} catch (IOException e) {
			log.error("IOException while drawing Failed test table");
			throw new ServiceException(620, e.getMessage());
		}

		row = table1.createRow(15);
		cell = row.createCell(15, Messages.getString("failed"));
		firstRowCellStyle(cell);

		row = table1.createRow(15);
		cell = row.createCell(15, String.valueOf(unifiedJsonDetails.getFailedTests()));
		secondRowCellStyle(cell, font, Constants.PDFEXP_FAIL_RED);

		// Only the failed table's bottom edge is returned, as the y position where the caller
		// continues below the counters.
		position = drawTable(table1);

		/**
		 * TEST FAILED Code ends here
		 */

		return position;

	}

	/**
	 * Removes the label cell's bottom border and padding so it merges with the number cell below
	 * into a single outlined box.
	 */
	private void firstRowCellStyle(Cell<PDPage> cell) {
		cell.setBorderStyle(new LineStyle(Color.LIGHT_GRAY, 0.1f));
		cell.setBottomBorderStyle(new LineStyle(Color.WHITE, 0));
		cell.setBottomPadding(0);
	}

	/**
	 * Mirrors firstRowCellStyle by removing the top border and padding, and prints the count in
	 * the given color at size 15.
	 */
	private void secondRowCellStyle(Cell<PDPage> cell, PDType0Font font, Color colorConstant) {
		cell.setTextColor(colorConstant);
		cell.setFont(font);
		cell.setFontSize(15);
		cell.setBorderStyle(new LineStyle(Color.LIGHT_GRAY, 0.1f));
		cell.setTopBorderStyle(new LineStyle(Color.WHITE, 0));
		cell.setTopPadding(0);
		cell.setBottomPadding(0);
	}

	/**
	 * Draws the table and returns the y coordinate below it; an IOException is logged and rethrown
	 * as ServiceException code 620.
	 */
	private float drawTable(BaseTable table) throws ServiceException {
		try {
			float position = table.draw();
			return position;
		} catch (IOException e) {
			log.error("StatusComponent.drawTable :: IOException while drawing table");
			throw new ServiceException(620, e.getMessage());

		}
	}

}
