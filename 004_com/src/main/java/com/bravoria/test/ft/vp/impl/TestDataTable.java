package com.bravoria.test.ft.vp.impl;

/**
 * Table test data: the cells under "data" ({@link TestDataTableData}) and the column headers under
 * "columnHeaders" ({@link TestDataTableHeaders}).
 */
public class TestDataTable extends TestData {
	public static final String TABLE_TYPE = "table";
	public static final String COLUMN_HEADERS = "columnHeaders";

	public TestDataTable() {
		this(new Object[0][], null);
	}

	public TestDataTable(Object[][] cells, Object[] columnHeaders) {
		setProperty(TYPE, TABLE_TYPE, true);
		setProperty(DESCRIPTION, "", true);
		setProperty(COLUMN_HEADERS, new TestDataTableHeaders(columnHeaders), true);
		setProperty(DATA, new TestDataTableData(cells), false);
	}

	public TestDataTable(MaskedPropertySet properties) {
		super(properties);
	}

	public TestDataTableData getTableData() {
		Object d = getData();
		return d instanceof TestDataTableData ? (TestDataTableData) d : null;
	}

	public TestDataTableHeaders getColumnHeaders() {
		Object h = getPropertyOrNull(COLUMN_HEADERS);
		return h instanceof TestDataTableHeaders ? (TestDataTableHeaders) h : null;
	}
}
