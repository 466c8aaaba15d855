package com.hcl.products.onetest.datasets;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One row of a dataset: its number and its values by column name.
 */
public class DataSetRow {

	private final int rowNumber;
	private final List<String> columnNames;
	private final List<String> values;

	public DataSetRow(int rowNumber, List<String> columnNames, List<String> values) {
		this.rowNumber = rowNumber;
		this.columnNames = Collections.unmodifiableList(new ArrayList<>(columnNames));
		this.values = Collections.unmodifiableList(new ArrayList<>(values));
	}

	/**
	 * @return the row number, counted from 1
	 */
	public int getRowNumber() {
		return rowNumber;
	}

	/**
	 * @return the value of the named column, or {@code null} if the dataset has no such column or
	 *         the row holds no value for it
	 */
	public String getValue(String columnName) {
		int index = columnNames.indexOf(columnName);
		return index >= 0 && index < values.size() ? values.get(index) : null;
	}
}
