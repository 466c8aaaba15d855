/*
 * Builds and draws the summary table near the top of a PDF report page from run details, and
 * returns the vertical position where drawing ended so the caller can place later content below
 * it. summaryTable formats the start time, end time and duration into an insertion-ordered map and
 * creates a boxable table on the given page. It adds a blue header row, then a row listing the
 * applications under test, then one row per map entry. Failures creating or drawing the table are
 * logged and rethrown as ServiceException with code 620.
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
import com.hcl.onetest.ui.reports.utils.ReportUtil;
import com.hcl.onetest.ui.reports.utils.UnifiedJsonDetails;

import java.awt.Color;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.font.PDType0Font;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.i18n.LocaleContextHolder;

public class SummaryComponent {
	final Logger log = LoggerFactory.getLogger(SummaryComponent.class);

	/** The margin around the content. */
	public static final float MARGIN = 10;

	/**
	 * Summary component details.
	 *
	 * @param unifiedJsonDetails the unifiedJson object
	 * @param document           the Document object
	 * @param page               the page object
	 * @return float
	 * @throws ServiceException the service exception
	 */
	public float summaryTable(UnifiedJsonDetails unifiedJsonDetails, PDDocument document, PDPage page)
			throws ServiceException {
		String startTimeDate = ReportUtil.dateConverter(unifiedJsonDetails.getStartTime());
		String endTimeDate = ReportUtil.dateConverter(unifiedJsonDetails.getEndTime());
		// A null or non-numeric duration makes Long.parseLong throw NumberFormatException, which
		// this method does not catch.
		Long durationTime = Long.parseLong(unifiedJsonDetails.getDuration());
		// LinkedHashMap keeps insertion order, so the rows come out as start time, end time, then
		// duration; the keys carry bold markup for boxable to render.
		Map<String, String> summaryMap = new LinkedHashMap<>();
		summaryMap.put("<b>" + Messages.getString("start.time") + "</b>", startTimeDate);
		summaryMap.put("<b>" + Messages.getString("end.time") + "</b>", endTimeDate);
		summaryMap.put("<b>" + Messages.getString("duration") + "</b>", PDFUtil.getDurationString(durationTime));

		float pageWidth = page.getMediaBox().getWidth();
		float pageHeight = page.getMediaBox().getHeight();
		float pageMarginFromTop = MARGIN;

		// The table is drawn twice this width minus 20, so on a 612-point-wide page that is 204 *
		// 2 - 20 = 388 points.
		final float tableWidth = pageWidth / 3;
		// If the table overflows, rows continue on a new page starting 10 points below its top,
		// for example 792 - 10 = 782.
		final float yStartNewPage = pageHeight - (pageMarginFromTop);

		final float bottomMargin = 70;
		// y position is your coordinate of top left corner of the table
		float yPosition = 745;
		BaseTable table = null;
		try {
			// The arguments are start y, new-page start y, bottom margin, width, margin 206,
			// document and page, with line and content drawing both enabled.
			table = new BaseTable(yPosition, yStartNewPage, bottomMargin, tableWidth * 2 - 20, 206, document, page,
					true, true);
		} catch (IOException e) {
			log.error("IOException while creating summary table");
			throw new ServiceException(620, e.getMessage());
		}

		PDFResources pdfResources = new PDFResources();
		PDType0Font font = pdfResources.getFontPDF(document);

		// A single cell spans 100 percent of the width; registering the row as a header lets
		// boxable repeat it if the table breaks across pages.
		final Row<PDPage> summaryRow = table.createRow(20f);
		Cell<PDPage> summaryCell = summaryRow.createCell(100, Messages.getString("summary", LocaleContextHolder.getLocale()),
				HorizontalAlignment.LEFT, VerticalAlignment.MIDDLE);
		summaryCell.setFont(font);
		summaryCell.setTextColor(Color.WHITE);
		summaryCell.setFillColor(Constants.PDFEXP_PRIMARY_BLUE);
		summaryCell.setBorderStyle(new LineStyle(Color.LIGHT_GRAY, 0.1f));

		table.addHeaderRow(summaryRow);

		Row<PDPage> row = table.createRow(12f);
		// Cell widths are percentages of the table width: 30 for the label and 70 for the value in
		// every body row.
		Cell<PDPage> autKeyCell = row.createCell(30, PDFUtil.getBoldString(Messages.getString("application.under.test")));
		autKeyCell.setBorderStyle(new LineStyle(Color.LIGHT_GRAY, 0.1f));
		autKeyCell.setTextColor(Constants.PDFEXP_TEXT_BLACK);

		// Joins the application names with ", ", so [A, B, C] becomes "A, B, C"; an empty list
		// leaves the value cell empty.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < unifiedJsonDetails.getAut().size(); i++) {
			sb.append(unifiedJsonDetails.getAut().get(i));
			if (i + 1 < unifiedJsonDetails.getAut().size()) {
				sb.append(",").append(" ");
			}
		}
		Cell<PDPage> autValCell = row.createCell(70, sb.toString());
		autValCell.setFont(font);
		autValCell.setBorderStyle(new LineStyle(Color.LIGHT_GRAY, 0.1f));
		autValCell.setTextColor(Constants.PDFEXP_TEXT_BLACK);
		for (Map.Entry<String, String> map : summaryMap.entrySet()) {
			row = table.createRow(12f);
			Cell<PDPage> summKeyCell = row.createCell(30, map.getKey());
			summKeyCell.setBorderStyle(new LineStyle(Color.LIGHT_GRAY, 0.1f));
			summKeyCell.setTextColor(Constants.PDFEXP_TEXT_BLACK);

			Cell<PDPage> summValCell = row.createCell(70, map.getValue());
			summValCell.setBorderStyle(new LineStyle(Color.LIGHT_GRAY, 0.1f));
			summValCell.setTextColor(Constants.PDFEXP_TEXT_BLACK);
		}
		float position = 0;
		try {
			// draw returns the y coordinate below the last drawn row, which becomes this method's
			// result.
			position = table.draw();
		} catch (IOException e) {
			log.error("IOException while drawing summary table");
			throw new ServiceException(620, e.getMessage());
		}
		return position;
	}

}
