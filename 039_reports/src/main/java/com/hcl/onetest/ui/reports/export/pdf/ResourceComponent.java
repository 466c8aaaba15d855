/*
 * Draws the report's resource table: a blue header row followed by an application-runtime row and
 * a platform row, taken from report-wide lists in UnifiedJsonDetails. resourceTable computes the
 * table geometry from the page's media box, fills the rows and draws the table at the given y
 * position. It returns the y coordinate below the table so the caller can place the next section.
 * createIconImage is called once per row with a derived image name; it restyles the cell it
 * receives and logs the name.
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

import java.awt.Color;
import java.io.IOException;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.font.PDType0Font;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResourceComponent {

	final Logger log = LoggerFactory.getLogger(ResourceComponent.class);

	/**
	 * Used both as the table's left x offset and to shrink width and start height, 10 points per
	 * side.
	 */
	static final float MARGIN = 10;
	/**
	 * Instance state overwritten at the start of every resourceTable call from the current page
	 * size.
	 */
	float yStartNewPage = 0;
	float tableWidth = 0;
	boolean drawContent = true;
	/**
	 * The table breaks to a new page once rows would come closer than 30 points to the page
	 * bottom.
	 */
	float bottomMargin = 30;

	/**
	 * Method to create Resource Table
	 * 
	 * @param unifiedJsonDetails
	 * @param doc
	 * @param page
	 * @param yPosition
	 * @return position
	 * @throws ServiceException
	 */
	public float resourceTable(UnifiedJsonDetails unifiedJsonDetails, PDDocument doc, PDPage page, float yPosition)
			throws ServiceException {

		// For a 612 by 792 point page this gives a restart height of 772 and a table width of 592,
		// so the table spans the page minus 10 points on each side.
		yStartNewPage = (page.getMediaBox().getHeight()) - (2 * MARGIN);
		tableWidth = page.getMediaBox().getWidth() - (2 * MARGIN);
		BaseTable table = null;
		try {
			// The true argument draws cell lines and drawContent renders text; yPosition is where
			// the first row starts on the current page.
			table = new BaseTable(yPosition, yStartNewPage, bottomMargin, tableWidth, MARGIN, doc, page, true,
					drawContent);
		} catch (IOException e) {
			log.error("IOException while creating resource table");
			throw new ServiceException(620, e.getMessage());
		}

		List<String> applicationRuntimeValue = unifiedJsonDetails.getResourceAppRuntime();
		List<String> platformValue = unifiedJsonDetails.getPlatform();

		/*
		 * RESOURCE
		 */
		Row<PDPage> tableRow = table.createRow(20);
		Cell<PDPage> tableCell = tableRow.createCell(100, Messages.getString("resource"),
				HorizontalAlignment.LEFT, VerticalAlignment.MIDDLE);

		// Font Adding
		PDFResources pdfResources = new PDFResources();
		PDType0Font font = pdfResources.getFontPDF(doc);
		tableCell.setFont(font);

		tableCell.setTextColor(Color.WHITE);
		tableCell.setFillColor(Constants.PDFEXP_PRIMARY_BLUE);
		tableCell.setBorderStyle(new LineStyle(Color.LIGHT_GRAY, 0.1f));
		// Registering the row as a header makes boxable repeat it at the top of each new page if
		// the table breaks.
		table.addHeaderRow(tableRow);

		/*
		 * App Runtime here
		 */
		Row<PDPage> tablerow1 = table.createRow(15);

		// Key cell takes 30 percent of the width and the value cell 70 percent.
		Cell<PDPage> appRunTimeKeyCell = tablerow1.createCell(30,
				(new StringBuilder()).append("<b>")
						.append((Messages.getString("application.runtime"))).append("<b>")
						.toString(),
				HorizontalAlignment.LEFT, VerticalAlignment.MIDDLE);

		appRunTimeKeyCell.setBorderStyle(new LineStyle(Color.LIGHT_GRAY, 0.1f));
		appRunTimeKeyCell.setTextColor(Constants.PDFEXP_TEXT_BLACK);
		StringBuilder applicationRuntime = new StringBuilder();
		// Joins the runtime entries with a trailing space after each, for example ["Chrome", "90"]
		// becomes "Chrome 90 "; an empty list yields an empty value cell.
		for (int i = 0; i < applicationRuntimeValue.size(); i++) {
			applicationRuntime.append(applicationRuntimeValue.get(i)).append(" ");
		}

		// createIconImage
		createIconImage(doc, tableCell, PDFUtil.getAppRuntimeImageName(applicationRuntime.toString()));
		Cell<PDPage> appRunTimeValCell = tablerow1.createCell(70, applicationRuntime.toString(),
				HorizontalAlignment.LEFT, VerticalAlignment.MIDDLE);
		appRunTimeValCell.setFont(font);
		appRunTimeValCell.setBorderStyle(new LineStyle(Color.LIGHT_GRAY, 0.1f));
		appRunTimeValCell.setTextColor(Constants.PDFEXP_TEXT_BLACK);

		/*
		 * Platform here
		 */

		Row<PDPage> tablerow2 = table.createRow(15);
		Cell<PDPage> platformKeyCell = tablerow2.createCell(30,
				(new StringBuilder()).append("<b>")
						.append((Messages.getString("platform"))).append("</b>")
						.toString(),
				HorizontalAlignment.LEFT, VerticalAlignment.MIDDLE);
		platformKeyCell.setBorderStyle(new LineStyle(Color.LIGHT_GRAY, 0.1f));
		platformKeyCell.setTextColor(Constants.PDFEXP_TEXT_BLACK);
		StringBuilder platform = new StringBuilder();
		// Platform entries are joined the same way, each followed by a single space.
		for (int i = 0; i < platformValue.size(); i++) {
			platform.append(platformValue.get(i)).append(" ");
		}

		// createIconImage
		createIconImage(doc, tableCell, PDFUtil.getHostOsImageName(platform.toString()));
		Cell<PDPage> platformValCell = tablerow2.createCell(70, platform.toString(), HorizontalAlignment.LEFT,
				VerticalAlignment.MIDDLE);
		platformValCell.setFont(font);
		platformValCell.setBorderStyle(new LineStyle(Color.LIGHT_GRAY, 0.1f));
		platformValCell.setTextColor(Constants.PDFEXP_TEXT_BLACK);

		float position = 0;
		try {
			// Drawing happens only after all three rows are added; the returned y is where the
			// caller continues, and an IOException becomes ServiceException code 620.
			position = table.draw();
		} catch (IOException e) {
			log.error("IOException while drawing resource table");
			throw new ServiceException(620, e.getMessage());
		}
		return position;
	}

	/**
	 * Method to create Icon Image
	 * 
	 * @param doc
	 * @param tableCell
	 * @param imageName
	 * @throws ServiceException
	 */
	void createIconImage(PDDocument doc, Cell<PDPage> tableCell, String imageName) throws ServiceException {
		// Applies the document font and a white 0.1-point border to the given cell and logs
		// imageName; nothing is drawn here. Any exception is rethrown as ServiceException code
		// 620.
		try {
			PDFResources pdfResources = new PDFResources();
			PDType0Font font = pdfResources.getFontPDF(doc);
			tableCell.setFont(font);
			tableCell.setBorderStyle(new LineStyle(Color.white, 0.1f));
			log.info(imageName);
		} catch (Exception e) {
			log.error("Exception while drawing Icon in the Resource Table");
			throw new ServiceException(620, e.getMessage());
		}

	}

}
