/*
 * Renders the test-step section of a PDF report as one boxable table. testInformationTable builds
 * the BaseTable at the given y position, fills it from the unified report JSON, draws it and
 * returns the position that the draw reports. Filling walks each test and its children, going at
 * most one level of nested children deeper, down to iteration events. Each iteration gets a header
 * row, a summary and dataset block when it has datasets, then a status and description row plus a
 * property table with an optional snapshot for each step. Call-script container events recurse
 * back into iteration rendering, so nested script steps appear right after the step that called
 * them. testInformationTable sets yStartNewPage, which every nested table cell reads, so it must
 * run first.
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

    /**
     * Page margin, subtracted once per side. For example, a page 612 points wide gives a 592-point
     * table width.
     */
    final static float MARGIN = 10;
    /**
     * Group 1 captures the text between an opening subst tag, attributes included, and the next
     * closing tag. replaceVarSubst uses it with DOTALL.
     */
    final static String PATTERN_TO_FIND_SUBST = "<subst.*?>(.*?)</subst>";
    /**
     * Together with SUBST_TAG_END, this is a cheap contains check that lets replaceVarSubst skip
     * compiling the regex when no tag is present.
     */
    final static String SUBST_TAG_START = "<subst";
    final static String SUBST_TAG_END = "</subst>";

    /**
     * Passed to BaseTable as its drawContent flag. Nothing in this class changes it.
     */
    boolean drawContent = true;

    /**
     * Top y coordinate at which the table and its nested table cells continue on a new page. It
     * stays 0 until testInformationTable sets it.
     */
    float yStartNewPage = 0;
    /**
     * Space kept free at the bottom of each page, passed both to the table and to each nested
     * table cell.
     */
    float bottomMargin = 30;

    public TestStepsComponent(UnifiedJsonDetails unifiedJsonDetails, PDDocument doc, PDPage page) {
        super(unifiedJsonDetails, doc, page);
    }

    /**
     * Builds, fills and draws the whole step table starting at yPosition. Failures while building
     * or while drawing are both reported as ServiceException code 620.
     */
    public float testInformationTable(UnifiedReportJson unifiedReportJson, Path xMoebContentsDir, float yPosition) throws ServiceException {

        float position = 0;
        // Height minus both margins. For example, a 792-point-high page gives a continuation start
        // of 772.
        yStartNewPage = page.getMediaBox().getHeight() - (2 * MARGIN);

        float tableWidth = page.getMediaBox().getWidth() - (2 * MARGIN);

        // Passed as the BaseTable's own cell margin, separate from the page MARGIN constant even
        // though both are 10.
        float margin = 10;

        // Initialize table
        BaseTable table = null;
        try {
            // The true argument asks boxable to draw cell lines. Rows are only collected while
            // filling, and nothing reaches the page until draw is called.
            table = new BaseTable(yPosition, yStartNewPage, bottomMargin, tableWidth, margin, doc, page, true,
                    drawContent);
            createPojoClasses(unifiedReportJson, xMoebContentsDir, table);
        } catch (IOException e) {
            log.error("IOException while creating resource table");
            throw new ServiceException(620, e.getMessage());
        }

        // Draw table
        try {
            // draw lays out every collected row, adding pages as needed, and returns the resulting
            // y position, which is passed back to the caller.
            position = table.draw();
        } catch (IOException e) {
            log.error("IOException while drawing resource table");
            throw new ServiceException(620, e.getMessage());
        }
        return position;
    }

    /**
     * createPojoClasses method to parsing all moeb classes
     * 
     * @param unifiedReportJson
     * @param table
     */
    private void createPojoClasses(UnifiedReportJson unifiedReportJson, Path xMoebContentsDir, BaseTable table) throws ServiceException {

        // Rows follow JSON order: every test, then each of its top-level children. Both lists are
        // assumed non-null, because size is called on them directly.
        List<Test> testList = unifiedReportJson.getTest();

        for (int iTest = 0; iTest < testList.size(); iTest++) {
            Test test = testList.get(iTest);
            List<TestChildren> testChildrenList = test.getChildren();
            for (int counter = 0; counter < testChildrenList.size(); counter++) {
                TestChildren testChildren = testChildrenList.get(counter);
                createTestChildren(testChildren, xMoebContentsDir, table);
            }
        }

    }

    /**
     * createTestChildren method parsing Test level children
     * 
     * @param testChildren
     * @param table
     */
    private void createTestChildren(TestChildren testChildren, Path xMoebContentsDir, BaseTable table) throws ServiceException {

        // Handles two shapes: a child that holds its own children, which are rendered one level
        // deeper, or a leaf child whose iteration events are rendered directly.
        if (testChildren.getChildren() != null) {
            for (int i = 0; i < testChildren.getChildren().size(); i++) {
                TestChildren innerChildrenList = testChildren.getChildren().get(i);
                // For a CompoundTest, the detail section at this level is skipped. iterationEvent
                // still calls detailSection for each iteration.
                if (!"CompoundTest".equals(getUnifiedJsonDetails().getTestType())) {
                    detailSection(testChildren, innerChildrenList, table);
                }
                List<IterationEvent> iterationEventList = innerChildrenList.getIterationEvent();
                if (iterationEventList != null) {
                    for (int counter = 0; counter < iterationEventList.size(); counter++) {
                        IterationEvent iterationEvent = iterationEventList.get(counter);
                        // The inner child, not the outer one, is passed along, so the
                        // per-iteration detail section refers to the inner child.
                        iterationEvent(iterationEvent, xMoebContentsDir, table, innerChildrenList);
                    }
                }
            }
        } else {
            getIterationEvent(testChildren, xMoebContentsDir, table);
        }

    }

    /**
     * Renders each iteration event of a leaf child in list order. It does nothing when the list is
     * null.
     */
    private void getIterationEvent(TestChildren testChildren, Path xMoebContentsDir, BaseTable table) throws ServiceException {

        List<IterationEvent> iterationEventList = testChildren.getIterationEvent();
        if (iterationEventList != null) {
            for (int counter = 0; counter < iterationEventList.size(); counter++) {
                IterationEvent iterationEvent = iterationEventList.get(counter);
                iterationEvent(iterationEvent, xMoebContentsDir, table, testChildren);
            }
        }

    }

    /**
     * Emits rows in a fixed order: the detail section, the iteration header, a zero-height spacer
     * row, the dataset block if any, and then each step. Any call script a step holds is rendered
     * straight after that step.
     */
    private void iterationEvent(IterationEvent iterationEvent, Path xMoebContentsDir, BaseTable table, TestChildren testChildren) throws ServiceException {

        // The same child is passed as both arguments. Call-script iterations reach this line with
        // the calling child, so the detail section repeats before them too.
        detailSection(testChildren, testChildren, table);

        PDFResources pdfResources = new PDFResources();
        PDType0Font font = pdfResources.getFontPDF(doc);

        // Column header
        Row<PDPage> tablerow1 = table.createRow(12);
        Cell<PDPage> tableCellStepInfo = tablerow1.createCell(30, Messages.getString("test.step.information"), HorizontalAlignment.LEFT, VerticalAlignment.MIDDLE);
        tableCellStepInfo.setFont(font);
        tableCellStepInfo.setTextColor(Color.BLACK);
        // A zero-width white right border on this cell and a zero-width white left border on the
        // next make the two header cells read as one band.
        tableCellStepInfo.setRightBorderStyle(new LineStyle(Color.white, 0));
        tableCellStepInfo.setLeftBorderStyle(new LineStyle(Color.LIGHT_GRAY, 0.1f));
        tableCellStepInfo.setBottomBorderStyle(new LineStyle(Constants.PDFEXP_STEP_HEADING_GRAY_COL, 0.1f));

        String iterationDesc = iterationEvent.getDescription();
        // iteration description show only with data set text
        if (iterationEvent.getDataset() == null) {
            iterationDesc = "";
        }
        Cell<PDPage> tableCellItrNo = tablerow1.createCell(70, iterationDesc, HorizontalAlignment.RIGHT, VerticalAlignment.MIDDLE);
        tableCellItrNo.setFont(font);
        tableCellItrNo.setTextColor(Color.BLACK);
        tableCellItrNo.setBorderStyle(new LineStyle(Color.LIGHT_GRAY, 0.1f));
        tableCellItrNo.setTopBorderStyle(new LineStyle(Constants.PDFEXP_STEP_HEADING_GRAY_COL, 0.1f));
        tableCellItrNo.setLeftBorderStyle(new LineStyle(Color.white, 0));

        // Adding extra row
        Row<PDPage> tableRow = table.createRow(0);
        Cell<PDPage> tableCell1 = tableRow.createCell(100, "", HorizontalAlignment.LEFT, VerticalAlignment.MIDDLE);
        tableCell1.setHeight(0);
        // Handling Iteration level data
        if (iterationEvent.getDataset() != null) {
            handleIterationData(iterationEvent, table, font);
        }
        List<SimpleEvent> eventList = iterationEvent.getEvent();
        if (eventList != null) {
            // Step numbers are counter + 1, so they restart at 1 in every iteration, including
            // each nested call-script iteration.
            for (int counter = 0; counter < eventList.size(); counter++) {
                SimpleEvent simpleEvent = eventList.get(counter);
                CallScriptEvent callScriptEvent = simpleEvent.getContainerEvent();
                // The step's own rows are created before its call script recurses, so nested
                // iterations follow the calling step in the table.
                createAdditionalDetails(tableCell1, xMoebContentsDir, table, simpleEvent, counter + 1);
                if (callScriptEvent != null) {
                    createCallScript(callScriptEvent, xMoebContentsDir, table, testChildren);
                }
            }
        }
    }

    /**
     * Adds an iteration summary band, a counts-and-duration table and, for each dataset, a heading
     * row plus a values table. It assumes the summary, status and dataset list are non-null.
     */
    private void handleIterationData(IterationEvent iterationEvent, BaseTable table, PDType0Font font) {

        String totalSteps = String.valueOf(iterationEvent.getSummary().getTotalSteps());
        String passedSteps = String.valueOf(iterationEvent.getSummary().getPassedSteps());
        String failedSteps = String.valueOf(iterationEvent.getSummary().getFailedSteps());

        // Column header
        Row<PDPage> tableRowIterationSummary = table.createRow(15);
        Cell<PDPage> tableCellIterationSummary = tableRowIterationSummary.createCell(30, Messages.getString("iteration.summary"), HorizontalAlignment.LEFT, VerticalAlignment.MIDDLE);
        tableCellIterationSummary.setFont(font);
        tableCellIterationSummary.setTextColor(Color.BLACK);
        tableCellIterationSummary.setFillColor(Constants.PDFEXP_STEP_HEADING_GRAY_COL);
        tableCellIterationSummary.setBorderStyle(new LineStyle(Color.WHITE, 0.1f));
        tableCellIterationSummary.setLeftBorderStyle(new LineStyle(Color.LIGHT_GRAY, 0.1f));

        // Only the first letter is upper-cased, so "pass" becomes "Pass" and the rest is kept as
        // is. An empty status would throw StringIndexOutOfBoundsException.
        String status = iterationEvent.getStatus().substring(0, 1).toUpperCase() + iterationEvent.getStatus().substring(1);

        tableCellIterationSummary = tableRowIterationSummary.createCell(70, status, HorizontalAlignment.RIGHT, VerticalAlignment.MIDDLE);
        tableCellIterationSummary.setFont(font);
        tableCellIterationSummary.setFillColor(Constants.PDFEXP_STEP_HEADING_GRAY_COL);

        // Only the exact lower-case "pass" is shown green. Any other value, including "Pass", is
        // shown red.
        if (iterationEvent.getStatus().equals("pass")) {
            tableCellIterationSummary.setTextColor(Constants.PDFEXP_PASS_GREEN);
        } else {
            tableCellIterationSummary.setTextColor(Constants.PDFEXP_FAIL_RED);
        }
        tableCellIterationSummary.setBorderStyle(new LineStyle(Constants.PDFEXP_STEP_HEADING_GRAY_COL, 0.1f));
        tableCellIterationSummary.setRightBorderStyle(new LineStyle(Color.LIGHT_GRAY, 0.1f));

        Row<PDPage> tablerowSummary = table.createRow(15);
        StringBuilder tableStrSummary = new StringBuilder();
        // Builds a single-row markup table with four cells: total, passed and failed step counts,
        // then the duration formatted by PDFUtil.
        tableStrSummary.append("<table>").append("<tr>").append("<td>").append(Messages.getString("total.steps.colon")).append(" ").append(totalSteps).append("</td>")
                .append("<td>").append(Messages.getString("passed.steps.colon")).append(" ").append(passedSteps).append("</td>").append("<td>")
                .append(Messages.getString("failed.steps.colon")).append(" ").append(failedSteps).append("</td>").append("<td>").append(Messages.getString("duration.colon")).append(" ")
                .append(PDFUtil.getDurationString(iterationEvent.getExecutionTime())).append("</td></tr></table>");

        // The markup is laid out as a nested table at 70 percent width, with its own page-break
        // bounds taken from yStartNewPage and bottomMargin.
        TableCell<PDPage> iterStepsCountCell = tablerowSummary.createTableCell(70, tableStrSummary.toString(), doc,
                table.getCurrentPage(), yStartNewPage, bottomMargin, 10);
        iterStepsCountCell.setBorderStyle(new LineStyle(Color.LIGHT_GRAY, 0.1f));
        iterStepsCountCell.setBottomBorderStyle(new LineStyle(Color.WHITE, 0));
        iterStepsCountCell.setBottomPadding(0);

        // Each dataset adds two rows: a heading with the dataset's script name and a two-row table
        // of column names and values.
        for (int counter = 0; counter < iterationEvent.getDataset().size(); counter++) {
            DataSet dataSet = iterationEvent.getDataset().get(counter);
            Row<PDPage> tableRowDataSetHeading = table.createRow(15);
            Cell<PDPage> tableCellDataSetHeading = tableRowDataSetHeading.createCell(70, "Dataset: " + dataSet.getScriptDsName(), HorizontalAlignment.LEFT, VerticalAlignment.MIDDLE);
            tableCellDataSetHeading.setFont(font);
            tableCellDataSetHeading.setTextColor(Color.BLACK);
            tableCellDataSetHeading.setBorderStyle(new LineStyle(Color.LIGHT_GRAY, 0.1f));
            tableCellDataSetHeading.setTopBorderStyle(new LineStyle(Color.WHITE, 0));
            tableCellDataSetHeading.setBottomBorderStyle(new LineStyle(Color.WHITE, 0));
            tableCellDataSetHeading.setTopPadding(0);
            tableCellDataSetHeading.setBottomPadding(0);

            StringBuilder dataSetStr = new StringBuilder();
            List<String> columnNameList = dataSet.getColumnName();
            // Each dataset is its own table cell, so each one opens its table and writes its own
            // bold column-name header row.
            dataSetStr.append("<table>").append("<tr>");
            for (String columnName : columnNameList) {
                dataSetStr.append("<td>").append("<b>").append(columnName).append("</b>").append("</td>");
            }
            dataSetStr.append("</tr>");
            // Only the first key-value map is shown, so the list must be non-empty. A column with
            // no entry in the map is written as the text "null" by StringBuilder. For example,
            // columns [user, pwd] with {user=a, pwd=b} give a header row "user | pwd" and a value
            // row "a | b".
            Map<String, String> dataSetMapList = (Map) dataSet.getKeyValueMap().get(0);
            dataSetStr.append("<tr>");
            for (int i = 0; i < columnNameList.size(); i++) {
                dataSetStr.append("<td>").append(dataSetMapList.get(columnNameList.get(i))).append("</td>");
            }
            // Each dataset row string is closed as a complete table here.
            dataSetStr.append("</tr></table>");
            Row<PDPage> tablerowDataSet = table.createRow(15);
            Cell<PDPage> dsTableCell = tablerowDataSet.createTableCell(70, dataSetStr.toString(), doc,
                    table.getCurrentPage(), yStartNewPage, bottomMargin, 10);
            dsTableCell.setBorderStyle(new LineStyle(Color.LIGHT_GRAY, 0.1f));
            dsTableCell.setTopBorderStyle(new LineStyle(Color.WHITE, 0));
            dsTableCell.setTopPadding(0);
            dsTableCell.setBottomPadding(0);
        }
    }

    /**
     * Renders each non-null iteration of a called script through iterationEvent, passing the
     * calling child. Recursion depth follows how deeply scripts are nested. The event list is
     * assumed non-null.
     */
    private void createCallScript(CallScriptEvent callScriptEvent, Path xMoebContentsDir, BaseTable table, TestChildren testChildren) throws ServiceException {

        List<IterationEvent> iterationEventList = callScriptEvent.getEvent();
        for (int counter = 0; counter < iterationEventList.size(); counter++) {
            IterationEvent callScriptIterationEvent = iterationEventList.get(counter);
            if (callScriptIterationEvent != null) {
                iterationEvent(callScriptIterationEvent, xMoebContentsDir, table, testChildren);
            }
        }

    }

    /**
     * Builds the markup for a step's property table first. It then adds a header row holding a
     * status cell and a numbered description, and finally a second row holding the property table
     * and any snapshot.
     */
    private void createAdditionalDetails(Cell<PDPage> tableCell, Path xMoebContentsDir, BaseTable table, SimpleEvent simpleEvent, Integer i) throws ServiceException {

        Path path = Paths.get(xMoebContentsDir.toString());
        String snapshot = null;
        long startTime = 0, endTime = 0, executionTime = 0;
        String alertDescriptorVerdictMessage = null, thinkTimeDescription = null;
        startTime = simpleEvent.getStartTimestamp();
        endTime = simpleEvent.getEndTimestamp();
        executionTime = simpleEvent.getExecutionTime();
        String startTimeDate = ReportUtil.dateConverter(startTime);
        String endTimeDate = ReportUtil.dateConverter(endTime);

        PDFResources pdfResources = new PDFResources();
        PDType0Font font = pdfResources.getFontPDF(doc);

        // PDF expansion - see if snapshot is there
        if (simpleEvent.getSnapshot() != null) {
            // The snapshot path is resolved against the contents directory. For example, /r with
            // img/1.png gives /r/img/1.png.
            snapshot = Paths.get(path.toString(), simpleEvent.getSnapshot()).toString();
        }

        AdditionalDetails additionalDetails = simpleEvent.getAdditionalDetails();
        AlertDescriptor alertDescriptor = null;
        ThinkTime thinkTime = null;
        List<Property> propertyList = null;

        if (additionalDetails != null) {
            alertDescriptor = additionalDetails.getAlertDescriptor();
            if (alertDescriptor != null) {
                alertDescriptorVerdictMessage = alertDescriptor.getVerdictMessage();
            }
            thinkTime = additionalDetails.getThinkTime();
            if (thinkTime != null) {
                thinkTimeDescription = thinkTime.getDescription();
            }
            propertyList = additionalDetails.getPropertyList();
        }

        // Rows are left open: each later fragment begins by closing the previous cell and row, and
        // addPropertyValue supplies the final close. The first value row is always the start time.
        StringBuilder tableStr = new StringBuilder();
        tableStr.append("<table><tr><td>").append("<b>").append(Messages.getString("property")).append("</b>").append("</td>").append("<td>")
                .append("<b>").append(Messages.getString("value")).append("</b></td></tr><tr><td>Start Time</td><td>")
                .append(startTimeDate);
        // An execution time of 0 drops both the end-time row and the response-time row. Otherwise
        // the time is written in milliseconds, for example "250 ms".
        if (executionTime != 0) {
            tableStr.append("</td></tr><tr><td>End Time</td><td>").append(endTimeDate).append("</td></tr><tr><td>Net End-to-End response time</td><td>").append(executionTime + " ms");
        }
        if (thinkTime != null) {
            tableStr.append("</td></tr><tr><td>Think Time</td><td>").append(thinkTimeDescription);
        }
        if (alertDescriptor != null) {
            tableStr.append("</td></tr><tr><td>Verdict Message</td><td>").append(alertDescriptorVerdictMessage);
        }
        // This must be the last append, because the returned fragment is what closes the table
        // markup.
        tableStr.append(addPropertyValue(propertyList));

        // Column header
        Row<PDPage> tablerow1 = table.createRow(12);
        String status = simpleEvent.getStatus();
        // Unlike the iteration status, the remainder is lower-cased, so "FAIL" becomes "Fail". The
        // status must be non-empty.
        status = status.substring(0, 1).toUpperCase() + status.substring(1).toLowerCase();
        // The status cell takes 6 percent of the width and the description takes the remaining 94.
        Cell<PDPage> tableCellStepStatus = tablerow1.createCell(6, status, HorizontalAlignment.CENTER, VerticalAlignment.MIDDLE);
        tableCellStepStatus.setFont(font);
        tableCellStepStatus.setTextColor(Color.BLACK);
        tableCellStepStatus.setFillColor(Constants.PDFEXP_STEP_HEADING_GRAY_COL);
        tableCellStepStatus.setBorderStyle(new LineStyle(Color.WHITE, 0.1f));
        tableCellStepStatus.setTopBorderStyle(new LineStyle(Constants.PDFEXP_STEP_HEADING_GRAY_COL, 0.1f));

        // Only the exact value "pass" gets the green 3-point left bar and green text. Every other
        // status gets red.
        if (simpleEvent.getStatus().equals("pass")) {
            tableCellStepStatus.setLeftBorderStyle(new LineStyle(Constants.PDFEXP_PASS_GREEN, 3));
            tableCellStepStatus.setTextColor(Constants.PDFEXP_PASS_GREEN);
        } else {
            tableCellStepStatus.setLeftBorderStyle(new LineStyle(Constants.PDFEXP_FAIL_RED, 3));
            tableCellStepStatus.setTextColor(Constants.PDFEXP_FAIL_RED);
        }

        // The description has its subst tags removed. It must be non-null, because replaceVarSubst
        // calls contains on it.
        Cell<PDPage> tableCellStepDesc = tablerow1.createCell(94, Messages.getString("step") + " " + i + ":" + " " + replaceVarSubst(simpleEvent.getDescription()), HorizontalAlignment.LEFT, VerticalAlignment.MIDDLE);
        tableCellStepDesc.setFont(font);
        tableCellStepDesc.setTextColor(Color.BLACK);
        tableCellStepDesc.setFillColor(Constants.PDFEXP_STEP_HEADING_GRAY_COL);
        tableCellStepDesc.setBorderStyle(new LineStyle(Color.LIGHT_GRAY, 0.1f));
        tableCellStepDesc.setBorderStyle(new LineStyle(Constants.PDFEXP_STEP_HEADING_GRAY_COL, 0.1f));
        tableCellStepDesc.setTopBorderStyle(new LineStyle(Constants.PDFEXP_STEP_HEADING_GRAY_COL, 0.1f));
        tableCellStepDesc.setRightBorderStyle(new LineStyle(Color.LIGHT_GRAY, 0.1f));
        tableCellStepDesc.setLeftPadding(0);

        // Body row that createInnerTableAndSnapshot fills with the property table and any
        // snapshot.
        Row<PDPage> tablerow2 = table.createRow(12);

        // Add the inner table and snapshot
        createInnerTableAndSnapshot(table, tableStr, tablerow2, tableCell, snapshot);
    }

    /**
     * Replace the variables of the global variables set in the additional details section to its corresponding value in test step description section
     * 
     * @param description
     * @return
     */
    private String replaceVarSubst(String description) {

        // Both markers must be present before the regex runs. Text with only one of them is
        // returned unchanged.
        if (description.contains(SUBST_TAG_START) && description.contains(SUBST_TAG_END)) {
            // DOTALL lets the tag contents span line breaks. Both ".*?" are lazy, so each match
            // ends at the first "</subst>" after its own "<subst".
            Pattern pattern = Pattern.compile(PATTERN_TO_FIND_SUBST, Pattern.DOTALL);

            Matcher matcher = pattern.matcher(description);

            // Every subst match is replaced by its inner text, and fragments that form no match
            // are left as they are. For example, "Click <subst x>Ok</subst>" becomes "Click Ok".
            description = matcher.replaceAll("$1");

        }
        return description;
    }

    /**
     * Returns the closing markup of the property table. Each property flagged for UI display adds
     * a key and value row that first closes the row before it. With a null or empty list, only the
     * final close is returned; for one property k=v, the result is
     * "</td></tr><tr><td>k</td><td>v</td></tr></table>".
     */
    private String addPropertyValue(List<Property> propertyList) {

        StringBuilder tableStr = new StringBuilder();
        if (propertyList != null) {
            for (int counter = 0; counter < propertyList.size(); counter++) {
                Property property = propertyList.get(counter);
                if (property.isShowInUI()) {
                    tableStr.append("</td></tr><tr><td>").append(property.getKey()).append("</td><td>").append(property.getValue());
                }
            }
        }
        tableStr.append("</td></tr></table>");
        return tableStr.toString();
    }

    /**
     * Styles the shared spacer cell, then puts the property table and optional image into the
     * given row. Their widths depend on the image's orientation.
     */
    private void createInnerTableAndSnapshot(BaseTable table, StringBuilder tableStr, Row<PDPage> tablerow, Cell<PDPage> tableCell, String snapshot)
            throws ServiceException {

        try {
            PDFResources pdfResources = new PDFResources();
            PDType0Font font = pdfResources.getFontPDF(doc);
            tableCell.setFont(font);
            tableCell.setBorderStyle(new LineStyle(Color.LIGHT_GRAY, 0.1f));

            BufferedImage img = null;
            if (snapshot != null) {
                // ImageIO.read returns null when no installed reader can decode the file, and
                // throws IOException when the file cannot be read.
                img = ImageIO.read(new File(snapshot));
            }
            // Line breaks are removed and tabs turned into spaces before the markup reaches the
            // nested-table parser.
            String strText = tableStr.toString().replace("\n", "").replace("\r", "").replace("\t", " ");

            if (img != null) {
                // A portrait image gets an 88-percent text cell and a 12-percent image cell. A
                // landscape image gets 70 and 30. Without an image, the text cell is 70 percent.
                if (img.getHeight() > img.getWidth()) {
                    Cell<PDPage> c1 = tablerow.createTableCell(88, strText, doc, table.getCurrentPage(), yStartNewPage,
                            bottomMargin, 10);
                    c1.setBorderStyle(new LineStyle(Color.LIGHT_GRAY, 0.1f));
                } else {
                    Cell<PDPage> c1 = tablerow.createTableCell(70, strText, doc, table.getCurrentPage(), yStartNewPage,
                            bottomMargin, 10);
                    c1.setBorderStyle(new LineStyle(Color.LIGHT_GRAY, 0.1f));
                }
            } else {
                Cell<PDPage> c1 = tablerow.createTableCell(70, strText, doc, table.getCurrentPage(), yStartNewPage,
                        bottomMargin, 10);
                c1.setBorderStyle(new LineStyle(Color.LIGHT_GRAY, 0.1f));
            }
            // This checks the path rather than the decoded image. A snapshot that ImageIO could
            // not decode still gets a 30-percent image cell read again through boxable's
            // ImageUtils.
            if (snapshot != null) {
                Cell<PDPage> imageCell = null;
                if (img != null && img.getHeight() > img.getWidth()) {
                    imageCell = tablerow.createImageCell(12, ImageUtils.readImage(new File(snapshot)),
                            HorizontalAlignment.CENTER, VerticalAlignment.MIDDLE);
                } else {
                    imageCell = tablerow.createImageCell(30, ImageUtils.readImage(new File(snapshot)),
                            HorizontalAlignment.CENTER, VerticalAlignment.MIDDLE);
                }
                imageCell.setBorderStyle(new LineStyle(Color.LIGHT_GRAY, 0.1f));
                // Ten points of padding on each side keep the image off the cell borders.
                imageCell.setBottomPadding(10);
                imageCell.setTopPadding(10);
                imageCell.setLeftPadding(10);
                imageCell.setRightPadding(10);

            }
        } catch (IOException e) {
            // Any IOException from reading the snapshot or building the cells becomes
            // ServiceException code 620, the same code testInformationTable uses.
            log.error("Exception while drawing snapshot in Test Step Information");
            throw new ServiceException(620, e.getMessage());
        }

    }
}
