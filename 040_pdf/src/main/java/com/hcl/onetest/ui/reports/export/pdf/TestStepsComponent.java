/*
 * Renders the test steps section of a PDF report, laying out boxable tables on PDFBox pages:
 * detail sections, iteration headings, optional dataset tables, and one table per step with its
 * property list and snapshot. Control runs from testInformationTable through createPojoClasses and
 * createTestChildren into iterationEvent, which draws the heading and dataset tables and hands
 * each step to drawStepsAndSnapShots; call-script steps recurse back into iterationEvent. The
 * fields yPosition, yStartNewPage and tableWidth act as a shared layout cursor: each draw stores
 * the y where it ended, and the next table starts there, on the current page of the table before
 * it. testInformationTable must run first so this cursor is set. System properties switch to a
 * compact mode that drops the step text tables and can filter or resize snapshots.
 */
package com.hcl.onetest.ui.reports.export.pdf;

import be.quodlibet.boxable.BaseTable;
import be.quodlibet.boxable.Cell;
import be.quodlibet.boxable.HorizontalAlignment;
import be.quodlibet.boxable.Row;
import be.quodlibet.boxable.TableCell;
import be.quodlibet.boxable.VerticalAlignment;
import be.quodlibet.boxable.line.LineStyle;
import be.quodlibet.boxable.utils.ImageUtils;

import com.hcl.onetest.ui.reports.exception.ServiceException;
import com.hcl.onetest.ui.reports.utils.Constants;
import com.hcl.onetest.ui.reports.utils.Messages;
import com.hcl.onetest.ui.reports.utils.ReportUtil;
import com.hcl.onetest.ui.reports.utils.UnifiedJsonDetails;
import com.ibm.rational.test.lt.report.moeb.unifiedreport.AdditionalDetails;
import com.ibm.rational.test.lt.report.moeb.unifiedreport.AlertDescriptor;
import com.ibm.rational.test.lt.report.moeb.unifiedreport.CallScriptEvent;
import com.ibm.rational.test.lt.report.moeb.unifiedreport.DataSet;
import com.ibm.rational.test.lt.report.moeb.unifiedreport.IterationEvent;
import com.ibm.rational.test.lt.report.moeb.unifiedreport.Property;
import com.ibm.rational.test.lt.report.moeb.unifiedreport.SimpleEvent;
import com.ibm.rational.test.lt.report.moeb.unifiedreport.Test;
import com.ibm.rational.test.lt.report.moeb.unifiedreport.TestChildren;
import com.ibm.rational.test.lt.report.moeb.unifiedreport.ThinkTime;
import com.ibm.rational.test.lt.report.moeb.unifiedreport.UnifiedReportJson;
import com.ibm.rational.test.lt.report.moeb.unifiedreport.VpDetails;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.font.PDType0Font;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TestStepsComponent extends PdfComponent {

	final Logger log = LoggerFactory.getLogger(TestStepsComponent.class);

	// Constants
	static final float MARGIN = 10;

	/**
	 * Passed to every BaseTable built here as its drawContent flag.
	 */
	boolean drawContent = true;

	/**
	 * Y coordinate where tables restart after a page break: page height minus twice MARGIN.
	 */
	float yStartNewPage = 0;

	/**
	 * Bottom margin, in points, given to every table; rows that would pass it move to the next
	 * page.
	 */
	float bottomMargin = 30;

	/**
	 * Compact mode switch; Boolean.getBoolean is true only when the property's value is "true",
	 * ignoring case. When set, step text tables are left out and the snapshot rules in addSnapShot
	 * and filterStepImages apply.
	 */
	static Boolean skipStepTable = Boolean.getBoolean("report.skipTableInPdf");

	/**
	 * Width percentage of a snapshot cell in compact mode, read once when the class loads.
	 */
	static Float snapShotSize = getSnapShotSize();

	/**
	 * Shared y cursor: every draw(), detailSection call and look-ahead reset writes it, and every
	 * new table starts at it.
	 */
	float yPosition = 0;

	/**
	 * Table width shared by all tables: page width minus a MARGIN on each side.
	 */
	float tableWidth = 0;

	public TestStepsComponent(UnifiedJsonDetails unifiedJsonDetails, PDDocument doc, PDPage page) {

		super(unifiedJsonDetails, doc, page);

	}

	/**
	 * Entry point: derives page geometry from the component's initial page, places the cursor at
	 * the caller's start y, then renders every test. The local tableWidth is copied into the field
	 * so createTable and the other builders see it.
	 */
	public void testInformationTable(UnifiedReportJson unifiedReportJson, Path xMoebContentsDir, 
			float  yStartFirstPage ) throws ServiceException {

		yStartNewPage = page.getMediaBox().getHeight() - (2 * MARGIN);

		float tableWidth = page.getMediaBox().getWidth() - (2 * MARGIN);

		yPosition = yStartFirstPage;

		this.tableWidth = tableWidth;

		createPojoClasses(unifiedReportJson, xMoebContentsDir);

	}

	/**
	 * Walks every test and each of its children in order, passing along the page the previous
	 * child ended on so the next child continues there rather than on the component's initial
	 * page. A test with no children leaves pdPage unchanged.
	 */
	private void createPojoClasses(UnifiedReportJson unifiedReportJson, Path xMoebContentsDir) throws ServiceException {

		List<Test> testList = unifiedReportJson.getTest();
		PDPage pdPage = null;
		for ( int iTest = 0; iTest < testList.size(); iTest++ ) {
			Test test = testList.get(iTest);

			List<TestChildren> testChildrenList = test.getChildren();
			for ( int counter = 0; counter < testChildrenList.size(); counter++ ) {
				TestChildren testChildren = testChildrenList.get(counter);
				pdPage = createTestChildren(testChildren, xMoebContentsDir, pdPage);
			}

		}
	}

	/**
	 * Builds a new empty table at the current cursor, anchored on the page the given table has
	 * reached, so output continues after it. Any IOException becomes a ServiceException with code
	 * 620.
	 */
	private BaseTable createTable(BaseTable currentTable) throws ServiceException {

		BaseTable nextNewTable = null;

		try {

			nextNewTable = new BaseTable(yPosition, yStartNewPage, bottomMargin, tableWidth, MARGIN, doc,
					currentTable.getCurrentPage(), true, drawContent);

		} catch (IOException e) {
			log.error("IOException while creating resource table in " );
			throw new ServiceException(620, e.getMessage());
		}

		return nextNewTable;

	}

	/**
	 * Each test child starts on the page where the previous one ended (pdPage). Only the very first
	 * child starts on the component's initial page. For compound tests the per-child detail
	 * section is skipped, and only their iterations are rendered.
	 */
	private PDPage createTestChildren(TestChildren testChildren, Path xMoebContentsDir, PDPage pdPage) throws ServiceException {
		// Base table anchored on the page the previous child ended on, or on the initial page for
		// the first child.
		BaseTable table = null;
		try {
			if ( pdPage != null )
				table = new BaseTable(yPosition, yStartNewPage, bottomMargin, tableWidth, MARGIN, doc, pdPage, true, drawContent);
			else
				table = new BaseTable(yPosition, yStartNewPage, bottomMargin, tableWidth, MARGIN, doc, page, true, drawContent);
		} catch (IOException e) {
			log.error("IOException while creating test children table in TestStepsComponent class");
			throw new ServiceException(620, e.getMessage());
		}

		BaseTable nextTable = null;

		// A child with nested children gets a section per inner child; one without them is
		// rendered straight from its own iterations.
		if (testChildren.getChildren() != null) {

			for (int childIndex = 0; childIndex < testChildren.getChildren().size(); childIndex++) {

				TestChildren innerChildrenList = testChildren.getChildren().get(childIndex);

				// Non-compound tests get a detail section per inner child, each in a fresh table;
				// detailSection's return value moves the cursor.
				if (!"CompoundTest".equals(getUnifiedJsonDetails().getTestType())) {
					// The first inner child chains from the base table because nothing has been
					// drawn yet; later ones chain from the last table so they land on its current
					// page.
					if ( nextTable == null ) {
						nextTable = createTable(table);
						
						yPosition = detailSection(testChildren, innerChildrenList, nextTable);
						pdPage = nextTable.getCurrentPage();
					}
					else
					{
						nextTable = createTable(nextTable);
						
						yPosition = detailSection(testChildren, innerChildrenList, nextTable);
						pdPage = nextTable.getCurrentPage();
					}
				}

				// Each iteration chains from the latest table and returns the table it finished
				// on, which the next iteration and the returned pdPage both use.
				List<IterationEvent> iterationEventList = innerChildrenList.getIterationEvent();
				if (iterationEventList != null) {
					for (int counter = 0; counter < iterationEventList.size(); counter++) {
						IterationEvent iterationEvent = iterationEventList.get(counter);
						if ( nextTable == null ) {
							nextTable = iterationEvent(iterationEvent, xMoebContentsDir, table, innerChildrenList);
							pdPage = nextTable.getCurrentPage();
						}
						else
						{
							nextTable = iterationEvent(iterationEvent, xMoebContentsDir, nextTable, innerChildrenList);
							pdPage = nextTable.getCurrentPage();
						}

					}
				}

			}

		} else {
			// No nested children: iterations hang directly off this child; getIterationEvent
			// returns the base table unchanged if there are none.
			nextTable = getIterationEvent(testChildren, xMoebContentsDir, table);
			pdPage = nextTable.getCurrentPage();
		}
		return pdPage;

	}

	/**
	 * Renders each iteration of the child in order, feeding the table returned by one into the
	 * next so pages stay in sequence. Returns the input table when the list is null or empty.
	 */
	private BaseTable getIterationEvent(TestChildren testChildren, Path xMoebContentsDir, BaseTable table) throws ServiceException {

		List<IterationEvent> iterationEventList = testChildren.getIterationEvent();

		if (iterationEventList != null) {

			for (int counter = 0; counter < iterationEventList.size(); counter++) {
				IterationEvent iterationEvent = iterationEventList.get(counter);

				table = iterationEvent(iterationEvent, xMoebContentsDir, table, testChildren);
			}

		}

		return table;
	}

	/**
	 * Renders one iteration: a detail section for the child, a heading row with the iteration
	 * description, an optional dataset table, then the step tables. The child is passed as both
	 * arguments of detailSection. Returns the last table drawn so callers can chain from its page.
	 */
	private BaseTable iterationEvent(IterationEvent iterationEvent, Path xMoebContentsDir, BaseTable table, TestChildren testChildren) throws ServiceException {

		BaseTable testStepsTable = createTable(table);
		
		yPosition = detailSection(testChildren , testChildren, testStepsTable );
		
		PDFResources pdfResources = new PDFResources();

		PDType0Font font = pdfResources.getFontPDF(doc);
		
		BaseTable testStepInfoTable = createTable(testStepsTable);

		// Heading row: label cell at 30 percent of the table width, description cell at 70
		// percent, the boxable convention of widths in percent.
		Row<PDPage> tablerow1 = testStepInfoTable.createRow(12f);
		Cell<PDPage> tableCellStepInfo = tablerow1.createCell(30f, Messages.getString("test.step.information"), HorizontalAlignment.LEFT, VerticalAlignment.MIDDLE);
		tableCellStepInfo.setFont(font);
		tableCellStepInfo.setTextColor(Color.BLACK);
		tableCellStepInfo.setRightBorderStyle(new LineStyle(Color.white, 0f));
		tableCellStepInfo.setLeftBorderStyle(new LineStyle(Color.LIGHT_GRAY, 0.1f));
		tableCellStepInfo.setBottomBorderStyle(new LineStyle(Constants.PDFEXP_STEP_HEADING_GRAY_COL, 0.1f));
		tableCellStepInfo.setTopBorderStyle(new LineStyle(Constants.PDFEXP_STEP_HEADING_GRAY_COL, 0.1f));
		
		
		String iterationDesc = iterationEvent.getDescription();
		// Without a dataset the description is blanked, leaving the right heading cell empty.
		if ( iterationEvent.getDataset() == null )
			iterationDesc = "";

		Cell<PDPage> tableCellItrNo = tablerow1.createCell(70f, iterationDesc, HorizontalAlignment.RIGHT, VerticalAlignment.MIDDLE);
		tableCellItrNo.setFont(font);
		tableCellItrNo.setTextColor(Color.BLACK);
		tableCellItrNo.setBorderStyle(new LineStyle(Color.LIGHT_GRAY, 0.1f));
		tableCellItrNo.setTopBorderStyle(new LineStyle(Constants.PDFEXP_STEP_HEADING_GRAY_COL, 0.1f));
		tableCellItrNo.setLeftBorderStyle(new LineStyle(Color.white, 0f));

		// Zero-height full-width row; its cell is passed on as tableCell and
		// createInnerTableAndSnapshot later sets its font and border.
		Row<PDPage> tableRow = testStepInfoTable.createRow(0);
		Cell<PDPage> tableCell1 = tableRow.createCell(100f, "", HorizontalAlignment.LEFT, VerticalAlignment.MIDDLE);
		tableCell1.setHeight(0f);

		tableCell1.setBottomBorderStyle(new LineStyle(Constants.PDFEXP_STEP_HEADING_GRAY_COL, 0.1f));
		tableCell1.setTopBorderStyle(new LineStyle(Constants.PDFEXP_STEP_HEADING_GRAY_COL, 0.1f));

		try {

			//Draw the test information Table
			yPosition = testStepInfoTable.draw();

		} catch (IOException e) {
			log.error("IOException while drawing test children table in TestStepsComponent class");
			throw new ServiceException(620, e.getMessage());
		}
		
		// Steps chain from the dataset table when one was drawn, otherwise from the heading table,
		// so they start on whichever page the last drawn table reached.
		BaseTable dataSetTable = null;

		//Create a DataSet table if iteration data exist
		if (iterationEvent.getDataset() != null ) {
			dataSetTable = createTable(testStepInfoTable);
			yPosition = handleIterationData(iterationEvent, dataSetTable, font);
		}

		return drawStepsAndSnapShots(iterationEvent, xMoebContentsDir, testChildren, tableCell1, dataSetTable!=null? dataSetTable:testStepInfoTable);
		
		
	}
	
	/**
	 * Draws one table per step, each anchored on the page the previous one ended on. Before each
	 * step its height is measured with calculateNextStepHeight; if the space left above the cursor
	 * is less than that plus 10 points, the cursor is reset to 0 so the step does not start on the
	 * partly filled page. Returns the last step table, or previousTable when there are no events.
	 */
	private BaseTable drawStepsAndSnapShots(IterationEvent iterationEvent, Path xMoebContentsDir, TestChildren testChildren, Cell<PDPage> tableCell, BaseTable previousTable) throws ServiceException {
		
		List<SimpleEvent> eventList = iterationEvent.getEvent();

		BaseTable table = null;
		
		if (eventList != null && !eventList.isEmpty()) {

			for (int counter = 0; counter < eventList.size(); counter++) {
				
				SimpleEvent simpleEvent = eventList.get(counter);

				CallScriptEvent callScriptEvent = simpleEvent.getContainerEvent();

				try {
					
					// Geometry is recomputed from the component's initial page before every step.
					yStartNewPage = page.getMediaBox().getHeight() - (2 * MARGIN);

					tableWidth = page.getMediaBox().getWidth() - (2 * MARGIN);

					if (counter == 0) {
						// Look-ahead for the first step, measured against the page previousTable
						// has reached. Example: cursor at 120 and a measured step height of 150
						// gives 120 < 160, so the cursor becomes 0.
						if ( yPosition < calculateNextStepHeight(previousTable, tableCell, xMoebContentsDir, simpleEvent, counter + 1) + 10 ) {
							yPosition = 0;
						}
						if ( table == null )
							table = new BaseTable(yPosition, yStartNewPage, bottomMargin, tableWidth, MARGIN, doc,
								previousTable.getCurrentPage(), true, drawContent);
					}else {
						// Later steps always get a new table on the page the previous step table
						// ended on.
						table = new BaseTable(yPosition, yStartNewPage, bottomMargin, tableWidth, MARGIN, doc,
								table.getCurrentPage(), true, drawContent);
						
					}

				} catch (IOException e) {
					log.error("IOException while creating Test steps and Snapshots table");
					throw new ServiceException(620, e.getMessage());
				}
				
				// Fills the table with the status/description row and the details/snapshot row for
				// step number counter + 1.
				createAdditionalDetails(tableCell, xMoebContentsDir, table, simpleEvent, counter + 1);

				try {

					//Draw the step information Table with steps details and Snap Shots
					yPosition = table.draw();

					// A step that wraps a called script renders the script's iterations straight
					// after it. Those nested tables update yPosition, which the next step's table
					// then starts from.
					if (callScriptEvent != null) {
						createCallScript(callScriptEvent, xMoebContentsDir, table, testChildren);

					}

					// Same look-ahead for the following step, done after any nested script output
					// so it measures against the page actually reached.
					if ( eventList.size() > counter + 1 ) {
						if ( yPosition < calculateNextStepHeight(table, tableCell, xMoebContentsDir, eventList.get(counter + 1), counter + 2) + 10 )
							yPosition = 0;

					}
					
				} catch (IOException e) {
					log.error("IOException while drawing step table in TestStepsComponent class");
					throw new ServiceException(620, e.getMessage());
				}

			} // End - simple Events
			
			return table;
		}
		
		return previousTable;
		
	}

	/**
	 * Estimates the height a step will need by building it in a throwaway table on the given
	 * table's current page and never drawing it. The result adds up the heights of every cell in
	 * every row. The real tableCell goes through the same font and border setup as during
	 * rendering. Any failure, including a ServiceException from the build, is rethrown as a
	 * ServiceException with code 620.
	 */
	private float calculateNextStepHeight(BaseTable table, Cell<PDPage> tableCell, Path xMoebContentsDir, SimpleEvent simpleEvent, int nextCounter) throws ServiceException {
		
		float cellHeight = 0;
		
		BaseTable nextTable = null;

		try {

			nextTable = new BaseTable(yPosition, yStartNewPage, bottomMargin, tableWidth, MARGIN, doc,
					table.getCurrentPage(), true, drawContent);

			nextTable = createAdditionalDetails(tableCell, xMoebContentsDir, nextTable, simpleEvent, nextCounter);

			for ( Row<PDPage> row : nextTable.getRows() ){
				for ( Cell<PDPage> cell : row.getCells() ) {
				    cellHeight += cell.getHeight();
				}
			}
				
		} catch (IOException e) {
			log.error("IOException while calculating the next step height in TestStepsComponent class");
			throw new ServiceException(620, e.getMessage());
		} catch (ServiceException e) {
			log.error("ServiceException while calculating the next step height in TestStepsComponent class");
			throw new ServiceException(620, e.getMessage());
		}

		return cellHeight;

	}

	/**
	 * Draws the iteration summary and its datasets, then returns the y where drawing ended.
	 * Requires a non-null summary and a non-null, non-empty status, and is only called when
	 * getDataset() is non-null.
	 */
	private float handleIterationData(IterationEvent iterationEvent, BaseTable table, PDType0Font font) throws ServiceException {
		
		String totalSteps = String.valueOf(iterationEvent.getSummary().getTotalSteps());
		String passedSteps = String.valueOf(iterationEvent.getSummary().getPassedSteps());
		String failedSteps = String.valueOf(iterationEvent.getSummary().getFailedSteps());
		
		Row<PDPage> tableRowIterationSummary = table.createRow(15f);
		Cell<PDPage> tableCellIterationSummary = tableRowIterationSummary.createCell(30f, Messages.getString("iteration.summary"), HorizontalAlignment.LEFT, VerticalAlignment.MIDDLE);
		tableCellIterationSummary.setFont(font);
		tableCellIterationSummary.setTextColor(Color.BLACK);
		tableCellIterationSummary.setFillColor(Constants.PDFEXP_STEP_HEADING_GRAY_COL);
		tableCellIterationSummary.setBorderStyle(new LineStyle(Color.WHITE, 0.1f));
		tableCellIterationSummary.setLeftBorderStyle(new LineStyle(Color.LIGHT_GRAY, 0.1f));

		// Capitalizes only the first letter, e.g. "pass" becomes "Pass"; the rest keeps its case.
		String status = iterationEvent.getStatus().substring(0, 1).toUpperCase() + iterationEvent.getStatus().substring(1);
		tableCellIterationSummary = tableRowIterationSummary.createCell(70f, status, HorizontalAlignment.RIGHT, VerticalAlignment.MIDDLE);
		tableCellIterationSummary.setFont(font);
		tableCellIterationSummary.setFillColor(Constants.PDFEXP_STEP_HEADING_GRAY_COL);

		// Only the exact lowercase "pass" is green; any other status is red.
		if ( iterationEvent.getStatus().equals("pass") ) 
			tableCellIterationSummary.setTextColor(Constants.PDFEXP_PASS_GREEN);
		else {
			tableCellIterationSummary.setTextColor(Constants.PDFEXP_FAIL_RED);
		}
		tableCellIterationSummary.setBorderStyle(new LineStyle(Constants.PDFEXP_STEP_HEADING_GRAY_COL, 0.1f));
		tableCellIterationSummary.setRightBorderStyle(new LineStyle(Color.LIGHT_GRAY, 0.1f));
		Row<PDPage> tablerowSummary = table.createRow(15f);

		StringBuilder tableStrSummary = new StringBuilder();
		// Counts and duration go into an HTML table string that boxable's TableCell renders as a
		// nested table.
		tableStrSummary.append("<table>").
		append("<tr>").
		append("<td>").append(Messages.getString("total.steps.colon")).append(" ").append(totalSteps).append("</td>").
		append("<td>").append(Messages.getString("passed.steps.colon")).append(" ").append(passedSteps).append("</td>").
		append("<td>").append(Messages.getString("failed.steps.colon")).append(" ").append(failedSteps).append("</td>").
		append("<td>").append(Messages.getString("duration.colon")).append(" ").append(PDFUtil.getDurationString(iterationEvent.getExecutionTime())).
		append("</td></tr>").append("</table>");

		TableCell<PDPage> iterStepsCountCell = tablerowSummary.createTableCell(70f, tableStrSummary.toString(), doc, table.getCurrentPage(), yStartNewPage, bottomMargin, MARGIN);
		iterStepsCountCell.setBorderStyle(new LineStyle(Color.LIGHT_GRAY, 0.1f));
		iterStepsCountCell.setBottomBorderStyle(new LineStyle(Color.WHITE, 0f));
		iterStepsCountCell.setBottomPadding(0);

		// Each dataset adds two rows: a heading naming the dataset, then a nested table of its
		// columns and values.
		for ( int counter = 0; counter < iterationEvent.getDataset().size(); counter++ ) {
			DataSet dataSet = iterationEvent.getDataset().get(counter);

			Row<PDPage> tableRowDataSetHeading = table.createRow(15f);
			Cell<PDPage> tableCellDataSetHeading = tableRowDataSetHeading.createCell(70f, "Dataset: " + dataSet.getScriptDsName(), HorizontalAlignment.LEFT, VerticalAlignment.MIDDLE);
			tableCellDataSetHeading.setFont(font);
			tableCellDataSetHeading.setTextColor(Color.BLACK);
			tableCellDataSetHeading.setBorderStyle(new LineStyle(Color.LIGHT_GRAY, 0.1f));
			tableCellDataSetHeading.setTopBorderStyle(new LineStyle(Color.WHITE, 0f));
			tableCellDataSetHeading.setBottomBorderStyle(new LineStyle(Color.WHITE, 0f));
			tableCellDataSetHeading.setTopPadding(0);
			tableCellDataSetHeading.setBottomPadding(0);


			StringBuilder dataSetStr = new StringBuilder();
			List<String> columnNameList = dataSet.getColumnName();
			// Each data set gets its own table with its column headers and a value row, and each
			// one's string is closed on its own.
			{
				// Header row: one bold cell per column name, with CR and LF removed.
				dataSetStr.append("<table>").
				append("<tr>");

				for (String columnName : columnNameList) {
					columnName = removeUnknownChars(columnName);
					dataSetStr.append("<td>").append("<b>").append(columnName).append("</b>").append("</td>");
				}

				dataSetStr.append("</tr>");
			}

			// Only the first key-value map is shown, so one value row per dataset; an empty list
			// makes get(0) throw. A column absent from the map yields null, which StringBuilder
			// writes as the text "null".
			Map<String, String> dataSetMapList = (Map) dataSet.getKeyValueMap().get(0);
			dataSetStr.append("<tr>");
			for (int columnIndex = 0; columnIndex < columnNameList.size(); columnIndex++) {
				String columnData = dataSetMapList.get(columnNameList.get(columnIndex));
				columnData = removeUnknownChars(columnData);
				dataSetStr.append("<td>").append(columnData).append("</td>");
			}
			dataSetStr.append("</tr>");
			dataSetStr.append("</table>");

			Row<PDPage> tablerowDataSet = table.createRow(15f);
			Cell<PDPage> dsTableCell = tablerowDataSet.createTableCell(70f, dataSetStr.toString(), doc, table.getCurrentPage(), yStartNewPage, bottomMargin, MARGIN);
			dsTableCell.setBorderStyle(new LineStyle(Color.LIGHT_GRAY, 0.1f));
			dsTableCell.setTopBorderStyle(new LineStyle(Color.WHITE, 0f));
			dsTableCell.setTopPadding(0);
			dsTableCell.setBottomPadding(0);

		}

		try {

			//Draw the iteration data table
			float position = table.draw();
			return position;

		} catch (IOException e) {
			log.error("IOException while drawing resource table");
			throw new ServiceException(620, e.getMessage());
		}


	}

	/**
	 * Remove special characters like "\r". "\n"
	 * 
	 * @param text
	 * @return the text without carriage returns and line feeds
	 */
	private static String removeUnknownChars(String text) {

		if (text == null || text.isEmpty())
			return text;

		text = text.replaceAll("\\r", "");
		text = text.replaceAll("\\n", "");

		return text;
	}

	/**
	 * Renders each iteration of a called script through iterationEvent, chaining each from the
	 * table the previous one returned, so nested scripts recurse. Null entries are skipped; the
	 * event list itself must be non-null.
	 */
	private void createCallScript(CallScriptEvent callScriptEvent, Path xMoebContentsDir, BaseTable table, TestChildren testChildren) throws ServiceException {

		List<IterationEvent> iterationEventList = callScriptEvent.getEvent();

		for ( int counter = 0; counter < iterationEventList.size(); counter++ ) {
			IterationEvent callScriptIterationEvent = iterationEventList.get(counter);
			if (callScriptIterationEvent != null) {
				table = iterationEvent(callScriptIterationEvent, xMoebContentsDir, table, testChildren);
			}
		}

	}

	/**
	 * Adds two rows for one step to the given table and returns it: a status cell at 6 percent
	 * beside a "Step N:" description at 94 percent, then a row holding the property table and the
	 * snapshot. Times, think time, verdict message and shown properties go into one HTML table
	 * string.
	 */
	private BaseTable createAdditionalDetails(Cell<PDPage> tableCell, Path xMoebContentsDir, BaseTable table, SimpleEvent simpleEvent, Integer stepNumber) throws ServiceException {

		Path path = Paths.get(xMoebContentsDir.toString());
		String snapshot = null;

		long startTime = 0;
		long endTime = 0;
		long executionTime = 0;

		startTime = simpleEvent.getStartTimestamp();
		endTime = simpleEvent.getEndTimestamp();
		executionTime = simpleEvent.getExecutionTime();

		String alertDescriptorVerdictMessage = null;
		String thinkTimeDescription = null;

		String startTimeDate = ReportUtil.dateConverter(startTime);
		String endTimeDate = ReportUtil.dateConverter(endTime);

		boolean skipStepImage = false;
		
		PDFResources pdfResources = new PDFResources();

		PDType0Font font = pdfResources.getFontPDF(doc);


		if (simpleEvent.getSnapshot() != null) {
			// The snapshot path is resolved under the contents directory; whether the file exists
			// is checked later.
			snapshot = Paths.get(path.toString(), simpleEvent.getSnapshot()).toString();
		}

		//Skip snap shots if required
		skipStepImage = filterStepImages(simpleEvent.getObjectEventType(), simpleEvent.getObjectDetails());

		AdditionalDetails additionalDetails = simpleEvent.getAdditionalDetails();
		AlertDescriptor alertDescriptor = null;
		ThinkTime thinkTime = null;
		VpDetails vpDetails = null;
		List<Property> propertyList = null;
		boolean isVP = false;
		
		if (additionalDetails != null) {

			alertDescriptor = additionalDetails.getAlertDescriptor();
			if ( alertDescriptor != null )
				alertDescriptorVerdictMessage = ReportUtil.replaceSpecialCharacters(alertDescriptor.getVerdictMessage());

			thinkTime = additionalDetails.getThinkTime();
			if ( thinkTime != null )
				thinkTimeDescription = thinkTime.getDescription();
			
			vpDetails = additionalDetails.getVp();
			if ( vpDetails != null )
				isVP = true;

			propertyList = additionalDetails.getPropertyList();

		}

		StringBuilder tableStr = new StringBuilder();
		// The string is built with the last value cell left open: each optional row starts by
		// closing the previous cell and row, and addPropertyValue always ends the table. Any new
		// row must follow that pattern.
		tableStr.append("<table>" + "<tr>" + "<td>").append("<b>").append(Messages.getString("property")).append("</b>").append("</td>" + "<td>").append("<b>").append(Messages.getString("value")).append("</b>"
				+ "</td>" + "</tr>" + "<tr>" + "<td>").append("Start Time").append("</td>" + "<td>").append(startTimeDate);

		// End time and response time appear only when the execution time is non-zero.
		if (executionTime != 0) {
			tableStr.append("</td>" + "</tr>" + "<tr>" + "<td>").append("End Time").append("</td>" +"<td>").append(endTimeDate).
			append("</td>" + "</tr>" + "<tr>" + "<td>").append("Net End-to-End response time").append("</td>" +"<td>").append(executionTime + " ms");
		}

		if (thinkTime != null) {
			tableStr.append("</td>" + "</tr>" + "<tr>" + "<td>").append("Think Time").append("</td>" +"<td>").append(thinkTimeDescription);
		}
		if (alertDescriptor != null) {
			tableStr.append("</td>" + "</tr>" + "<tr>" + "<td>").append("Verdict Message").append("</td>" + "<td>").append(alertDescriptorVerdictMessage);
		}

		tableStr.append(addPropertyValue(propertyList));

		Row<PDPage> tablerow1 = table.createRow(12f);

		String status = simpleEvent.getStatus();
		// Normalizes case for display, e.g. "FAIL" becomes "Fail"; status must be non-null and
		// non-empty.
		status = status.substring(0, 1).toUpperCase() + status.substring(1).toLowerCase();

		Cell<PDPage> tableCellStepStatus = tablerow1.createCell(6f, status, HorizontalAlignment.CENTER, VerticalAlignment.MIDDLE);
		tableCellStepStatus.setFont(font);
		tableCellStepStatus.setTextColor(Color.BLACK);
		tableCellStepStatus.setFillColor(Constants.PDFEXP_STEP_HEADING_GRAY_COL);
		tableCellStepStatus.setBorderStyle(new LineStyle(Color.WHITE, 0.1f));
		tableCellStepStatus.setTopBorderStyle(new LineStyle(Constants.PDFEXP_STEP_HEADING_GRAY_COL, 0.1f));

		// Set Color in cell border based on test case status
		if ( simpleEvent.getStatus().equals("pass") ) {
			tableCellStepStatus.setLeftBorderStyle(new LineStyle(Constants.PDFEXP_PASS_GREEN, 3f));
			tableCellStepStatus.setTextColor(Constants.PDFEXP_PASS_GREEN);
		}

		else
		{
			tableCellStepStatus.setLeftBorderStyle(new LineStyle(Constants.PDFEXP_FAIL_RED, 3f));
			tableCellStepStatus.setTextColor(Constants.PDFEXP_FAIL_RED);
		}
	

		Cell<PDPage> tableCellStepDesc = tablerow1.createCell(94f, Messages.getString("step")
				+ " " + stepNumber + ": " + ReportUtil.replaceHtmlScript(ReportUtil.replaceSpecialCharacters(simpleEvent.getDescription())), 
				HorizontalAlignment.LEFT, VerticalAlignment.MIDDLE);
		tableCellStepDesc.setFont(font);
		tableCellStepDesc.setTextColor(Color.BLACK);
		tableCellStepDesc.setBorderStyle(new LineStyle(Constants.PDFEXP_STEP_HEADING_GRAY_COL, 0.1f));
		tableCellStepDesc.setTopBorderStyle(new LineStyle(Constants.PDFEXP_STEP_HEADING_GRAY_COL, 0.1f));
		tableCellStepDesc.setRightBorderStyle(new LineStyle(Color.LIGHT_GRAY, 0.1f));
		tableCellStepDesc.setLeftPadding(0);
		tableCellStepDesc.setFillColor(Constants.PDFEXP_STEP_HEADING_GRAY_COL);

		// In compact mode, steps with a non-empty verdict message or a verification point get a
		// blue description fill.
		if ( skipStepTable && ( (alertDescriptorVerdictMessage != null && !alertDescriptorVerdictMessage.isEmpty() ) || isVP ) ) {
			tableCellStepDesc.setFillColor(Constants.PDFEXP_STEP_HEADING_BLUE_COL);

		}

		Row<PDPage> tablerow2 = table.createRow(12f);

		createInnerTableAndSnapshot(table,tableStr, tablerow2, tableCell, snapshot, skipStepImage  );
		
		return table;
	}

	/**
	 * Appends a row for each property whose showInUI is true, each closing the cell left open
	 * before it, then closes the last cell, row and table. With a null or empty list it returns
	 * only the closing tags.
	 */
	private String addPropertyValue(List<Property> propertyList) {

		StringBuilder tableStr = new StringBuilder();
		if (propertyList != null) {

			for (int counter = 0; counter < propertyList.size(); counter++) {
				Property property = propertyList.get(counter);

				if (property.isShowInUI()) {
					tableStr.append("</td>" + "</tr>" + "<tr>" + "<td>").append(property.getKey()).append("</td>" + "<td>").append(property.getValue());
				}

			}

		}

		tableStr.append("</td>" + "</tr>" + "</table>");

		return tableStr.toString();
	}

	/**
	 * Adds the step's detail text as a nested table cell in tablerow and then hands off to
	 * addSnapShot. The image is read only when the snapshot file exists; ImageIO.read returns null
	 * for formats it cannot decode, which is then treated as having no image.
	 */
	private void createInnerTableAndSnapshot(BaseTable table,StringBuilder tableStr, Row<PDPage> tablerow, Cell<PDPage> tableCell, String snapshot, boolean skipStepImage ) throws ServiceException {

		PDFResources pdfResources = new PDFResources();

		BufferedImage img = null;

		try {

			PDType0Font font = pdfResources.getFontPDF(doc);

			tableCell.setFont(font);
			tableCell.setBorderStyle(new LineStyle(Color.LIGHT_GRAY, 0.1f));

			if (snapshot != null && Paths.get(snapshot).toFile().exists()) {
				img = ImageIO.read(new File(snapshot));
			}

			// Line breaks are dropped and tabs become spaces before the text goes into the nested
			// table.
			String strText = tableStr.toString().replace("\n", "").replace("\r", "").replace("\t", " ");

			strText = 	PDFUtil.removeUnSupportedCharacter(strText);

			// If snapshot is not available then the column width is set to 70% if the snapshot available,
			// another  30% column would be added. In that case the height of the snapshot will matter. 
			// If height is more than the width, use 88%
			// else use 70%
			if (!skipStepTable) {
				if (img != null) {

					// Portrait snapshots take 12 percent beside an 88 percent text cell; landscape
					// ones take 30 percent beside 70 percent, so each row adds up to 100.
					if (img.getHeight() > img.getWidth()) {
						tablerow.createTableCell((float) 88, strText, doc, table.getCurrentPage(),
								yStartNewPage, bottomMargin, MARGIN).setBorderStyle(
										new LineStyle(Color.LIGHT_GRAY, 0.1f));

					} else {
						tablerow.createTableCell((float) 70, strText, doc, table.getCurrentPage(),
								yStartNewPage, bottomMargin, MARGIN).setBorderStyle(
										new LineStyle(Color.LIGHT_GRAY, 0.1f));

					}
				} else {

					tablerow.createTableCell((float) 70, strText, doc, table.getCurrentPage(),
							yStartNewPage, bottomMargin, MARGIN).setBorderStyle(
									new LineStyle(Color.LIGHT_GRAY, 0.1f));
				}
			}

			addSnapShot(snapshot, img, tablerow , skipStepImage);
		
		} catch (IOException e) {
			log.error("Exception while drawing snapshot in Test Step Information");
			throw new ServiceException(620, e.getMessage());
		} 


	}
	
	/**
	 * Adds the snapshot cell when the file exists and was decoded. In normal mode its width
	 * depends on orientation (12 percent portrait, 30 percent otherwise); in compact mode it uses
	 * snapShotSize unless filterStepImages matched this step. The file is read again here through
	 * boxable's ImageUtils.
	 */
	private void addSnapShot(String snapshot, BufferedImage img, Row<PDPage> tablerow, boolean skipStepImage) throws ServiceException {

		try {
			if (snapshot != null && Paths.get(snapshot).toFile().exists()) {
				Cell<PDPage> imageCell = null;
				if ( img != null ) {
					if (!skipStepTable) {
						if (img != null && img.getHeight() > img.getWidth()) {

							imageCell = tablerow.createImageCell((float) 12, ImageUtils.readImage(new File(snapshot)),
									HorizontalAlignment.CENTER, VerticalAlignment.MIDDLE);

						} else {
							imageCell = tablerow.createImageCell((float) 30, ImageUtils.readImage(new File(snapshot)),
									HorizontalAlignment.CENTER, VerticalAlignment.MIDDLE);
						}
						imageCell.setBorderStyle(new LineStyle(Color.LIGHT_GRAY, 0.1f));
						imageCell.setBottomPadding(10);
						imageCell.setTopPadding(10);
						imageCell.setLeftPadding(10);
						imageCell.setRightPadding(10);
					} else if (!skipStepImage) {

						imageCell = tablerow.createImageCell((float) snapShotSize, ImageUtils.readImage(new File(snapshot)),
								HorizontalAlignment.CENTER, VerticalAlignment.MIDDLE);
						imageCell.setBorderStyle(new LineStyle(Color.LIGHT_GRAY, 0.1f));
						imageCell.setBottomPadding(10);
						imageCell.setTopPadding(10);
						imageCell.setLeftPadding(10);
						imageCell.setRightPadding(10);
					}
				}
			}

		} catch (IOException e) {
			log.error("Exception while drawing snapshot in Test Step Information");
			throw new ServiceException(620, e.getMessage());
		} 


	}

	/**
	 * Reads the compact-mode snapshot width from the report.snapShotSize property, accepting 1 to
	 * 100 and otherwise returning 50; for example "25" gives 25 and "120" gives 50. A non-numeric
	 * value makes parseFloat throw while the class initializes.
	 */
	private static Float getSnapShotSize() {
		
		if ( System.getProperty("report.snapShotSize") != null ) {
			Float snapShotSize = Float.parseFloat(System.getProperty("report.snapShotSize"));
			if ( snapShotSize != null && snapShotSize >= 1 && snapShotSize <= 100 )
				return snapShotSize;
			else
				return  50f;
		}
		else
			return  50f;

	}

	/**
	 * Returns true when a step's image should be skipped. This happens only in compact mode, when
	 * report.skipActionEventImageList is set and both arguments are non-null. The property is a
	 * case-insensitive regular expression searched anywhere in "objectEventType:objectDetails", so
	 * a pattern "button:click" matches the text "Button:Click".
	 */
	private static boolean filterStepImages(String objectName, String methodName) {

		boolean filterStatus = false;

		//Return true to ignore the image

		String actionMethods = System.getProperty("report.skipActionEventImageList");
		if (skipStepTable && (actionMethods != null && objectName != null && methodName != null)) {
			final Matcher matcher = Pattern.compile(actionMethods, Pattern.CASE_INSENSITIVE).matcher(objectName + ":" + methodName);
			filterStatus = matcher.find();

		}
		return filterStatus;
	}


}
