/*
 * Builds a JSON diff for a table verification point by pairing the actual and expected
 * TestDataTable property by property. The column headers become the column diffs, the "data"
 * property becomes a grid of cell diffs, and the remaining known keys fill a TableVpMetadata. If
 * rows were produced but no columns, placeholder columns are added. The metadata, holding one
 * TableVpDiff, is then converted to a JSON string. Both tables must be non-null, or the result is
 * null.
 */
package com.bravoria.test.ft.vp.impl;

import com.ibm.team.json.JSONObject;
import com.bravoria.test.ft.vp.pojojson.TableVpDiff;
import com.bravoria.test.ft.vp.pojojson.TableVpMetadata;
import com.bravoria.test.ft.vp.pojojson.VpBaseDiff;

import java.util.ArrayList;
import java.util.List;

/** JSON diff format for table verification points (TestDataTable).
 ****/
public class TableVPDiffJson extends VPDiffJson {
	public TableVPDiffJson() {}

	/**
	 * Property key names that are matched against the table's keys in createTableVPDiffJson; only
	 * the column header key has its own branch, while the others fill metadata fields.
	 */
	public static final String VP_COLUMN_HEADERS_PROP = "columnHeaders"; 
	public static final String VP_ROW_HEADERS_PROP = "rowHeaders";
	public static final String VP_COLUMN_KEYS_PROP = "columnKeys";
	public static final String VP_ROW_KEYS_PROP = "rowKeys";
	public static final String VP_COMPARE_BOTH_BY_LEFT_REGIONS_PROP = "compareBothByLeftRegions";
	public static final String VP_COMPARE_COLUMN_HEADERS_PROP = "compareColumnHeaders";
	public static final String VP_COMPARE_ROW_HEADERS_PROP = "compareRowHeaders";
	
	@Override
	public String generateVPDiffJson(Object actData, Object expData) {
		// Both arguments are cast directly, so anything that is not a TestDataTable throws
		// ClassCastException.
		return createTableVPDiffJson((TestDataTable)actData, (TestDataTable)expData);		
	}

	private String createTableVPDiffJson(TestDataTable actListData, TestDataTable expListData) {
		String testDataVpJson = null;
		// With either side missing, no JSON is produced and null is returned.
		if(actListData == null || expListData == null){
			return testDataVpJson;
		}
		// Only keys of the actual table are visited, so a key present only in the expected table
		// contributes nothing to the diff.
		String[] actPropertyKeys = actListData.getPropertyKeys();
		TableVpMetadata vpMetadata = new TableVpMetadata();
		List<TableVpDiff> diffList = new ArrayList<TableVpDiff>();
		TableVpDiff tableVpDiff = new TableVpDiff();
		
		if(actPropertyKeys != null){
			for(String key: actPropertyKeys){
				// all property/key names for a datatable are strings
				Object actPropertySet = actListData.getProperty(key);
				Object expPropertySet = expListData.getProperty(key);				
				if(VP_COLUMN_HEADERS_PROP.equals(key)){
					// get column headers property
					if(actPropertySet instanceof TestDataTableHeaders && expPropertySet instanceof TestDataTableHeaders){
						List<VpBaseDiff> columns = createTableColumns((TestDataTableHeaders)actPropertySet, (TestDataTableHeaders)expPropertySet);
						tableVpDiff.setColumns(columns);
					}
					// Once handled, the header key skips the metadata branch below.
					continue;
				}
				else if("data".equals(key)){
					// get datatable data
					if(actPropertySet instanceof TestDataTableData && expPropertySet instanceof TestDataTableData){
						List<List<VpBaseDiff>> rows = createTableRows((TestDataTableData)actPropertySet, (TestDataTableData)expPropertySet);
						tableVpDiff.setRows(rows);
					}					
				}
				else{
					// get common properties, for example type, name, description and keys
					VpBaseDiff baseDiff = createVpBaseDiff(actPropertySet, expPropertySet);
					String propertyName = key;
					// Keys not listed here still get a diff built, but it is dropped.
					switch(propertyName){
						case "type":{
							vpMetadata.setType(baseDiff);
							break;
						}
						case "name":{
							vpMetadata.setName(baseDiff);
							break;
						}
						case "description":{
							vpMetadata.setDescription(baseDiff);
							break;
						}
						case VP_ROW_HEADERS_PROP:{
							vpMetadata.setRowHeaders(baseDiff);
							break;
						}
						case VP_COMPARE_ROW_HEADERS_PROP:{
							vpMetadata.setCompareRowHeaders(baseDiff);
							break;
						}
						case VP_COMPARE_COLUMN_HEADERS_PROP:{
							vpMetadata.setCompareColumnHeaders(baseDiff);
							break;
						}
						case VP_COMPARE_BOTH_BY_LEFT_REGIONS_PROP:{
							vpMetadata.setCompareBothByLeftRegions(baseDiff);
							break;
						}
						case VP_COLUMN_KEYS_PROP:{
							vpMetadata.setColumnKeys(baseDiff);
							break;
						}
						case VP_ROW_KEYS_PROP:{
							vpMetadata.setRowKeys(baseDiff);
							break;
						}
					}					
				}
			}
		}
		// rows exist but no columns: add dummy columns
		if(tableVpDiff.getColumns().isEmpty() && !tableVpDiff.getRows().isEmpty()){
			List<VpBaseDiff> columns = new ArrayList<VpBaseDiff>();
			// The placeholder count comes from the first row's size: a first row of 4 cells gives
			// 4 columns, each diffed from two nulls.
			for(int i=0; i<tableVpDiff.getRows().get(0).size(); i++){
				VpBaseDiff column = createVpBaseDiff(null, null);
				columns.add(column);
			}
			tableVpDiff.setColumns(columns);
		}
		diffList.add(tableVpDiff);
		vpMetadata.setDiff(diffList);
		JSONObject jsonObject = convertToJsonObj(vpMetadata);
		// A null conversion result yields a null string instead of an exception.
		testDataVpJson = jsonObject == null ? null : jsonObject.toString();
		return testDataVpJson;
	}

	private List<VpBaseDiff> createTableColumns(TestDataTableHeaders actHeaders, TestDataTableHeaders expHeaders) {
		int actHeaderCount = actHeaders.getHeaderCount();
		int expHeaderCount = expHeaders.getHeaderCount();		
		// Only headers that both sides have are diffed: 3 actual and 5 expected give 3 column
		// diffs.
		int count = actHeaderCount < expHeaderCount ? actHeaderCount : expHeaderCount;
		List<VpBaseDiff> columns = new ArrayList<VpBaseDiff>();
		for(int i=0; i<count; i++){
			Object actColumn = getColumn(actHeaders, actHeaderCount, i);
			Object expColumn = getColumn(expHeaders, expHeaderCount, i);
			VpBaseDiff column = createVpBaseDiff(actColumn, expColumn);
			columns.add(column);
		}
		return columns;
	}

	private Object getColumn(TestDataTableHeaders headers, int headerCount, int i) {
		Object actColumn = null;
		// Past the end of this side's headers, the column counts as null.
		if(i < headerCount){
			actColumn = headers.getHeader(i);
		}
		return actColumn;
	}

	private List<List<VpBaseDiff>> createTableRows(TestDataTableData actDataTable, TestDataTableData expDataTable) {
		int actRowCount = actDataTable.getRowCount();
		int expRowCount = expDataTable.getRowCount();
		// Unlike columns, rows use the larger count, so extra rows on either side are kept: 4
		// actual and 2 expected give 4 rows, with expRow null for rows 2 and 3.
		int rowCount = actRowCount > expRowCount ? actRowCount : expRowCount;		
		List<List<VpBaseDiff>> rows = new ArrayList<List<VpBaseDiff>>(); 
		for(int i=0; i<rowCount; i++){
			List<VpBaseDiff> row = new ArrayList<VpBaseDiff>();
			Object[] actRow = getRow(actDataTable, actRowCount, i);
			Object[] expRow = getRow(expDataTable, expRowCount, i);
			// When one side's row is missing, the present row sets the cell count, and the missing
			// side's cells diff as null.
			int columnCount = getColumnCount(actRow, expRow);
			for(int j=0; j<columnCount; j++){
				Object actCellValue = getCellValue(actDataTable, i, actRow, j);
				Object expCellValue = getCellValue(expDataTable, i, expRow, j);
				VpBaseDiff cellValue = createVpBaseDiff(actCellValue, expCellValue);			
				row.add(cellValue);
			}
			rows.add(row);
		}
		return rows;
	}

	private Object getCellValue(TestDataTableData dataTable, int i, Object[] row, int j) {
		Object actCellValue = null;
		// The cell is read through the table by (i, j), but only when this side has the row and j
		// lies within it; otherwise it is null.
		if(row != null && j < row.length){
			actCellValue = dataTable.getCell(i, j);
		}
		return actCellValue;
	}

	private int getColumnCount(Object[] actRow, Object[] expRow) {
		int columnCount = 0;
		if(actRow != null && expRow != null){
			// When both rows exist, the shorter one wins: lengths 3 and 5 give 3 cells, and the
			// longer row's extra cells are not diffed.
			columnCount = actRow.length < expRow.length ? actRow.length : expRow.length;
		}
		else if(actRow == null && expRow != null){
			columnCount = expRow.length;
		}
		else if(actRow != null){
			columnCount = actRow.length;
		}
		// Both rows null gives 0 cells, so the row is added empty.
		return columnCount;
	}

	private Object[] getRow(TestDataTableData dataTable, int rowCount, int i) {
		Object[] actRow = null;
		// Row indexes beyond this table's row count yield null, which marks a missing row.
		if(i < rowCount){
			actRow = dataTable.getRow(i);
		}
		return actRow;
	}
}
