package com.bravoria.test.ft.vp.impl;

import java.util.Arrays;

/** The cells of a table, row by row; rows may differ in length. */
public class TestDataTableData {
	private final Object[][] rows;

	public TestDataTableData(Object[][] rows) {
		this.rows = rows != null ? rows : new Object[0][];
	}

	public int getRowCount() {
		return rows.length;
	}

	public Object[] getRow(int row) {
		return rows[row];
	}

	public Object getCell(int row, int column) {
		return rows[row][column];
	}

	public boolean equals(Object o) {
		return o instanceof TestDataTableData && Arrays.deepEquals(rows, ((TestDataTableData) o).rows);
	}

	public int hashCode() {
		return Arrays.deepHashCode(rows);
	}

	public String toString() {
		return Arrays.deepToString(rows);
	}
}
