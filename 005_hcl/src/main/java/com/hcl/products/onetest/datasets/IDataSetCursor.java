package com.hcl.products.onetest.datasets;

import java.util.List;

/**
 * A cursor on a dataset: reads its rows one after another or by range, and changes its rows and
 * columns. Rows are numbered from 1 (the first content row).
 */
public interface IDataSetCursor {

	/**
	 * @return the next row, or {@code null} after the last row
	 */
	DataSetRow getNextRow();

	/**
	 * @return the rows from {@code fromRow} to {@code toRow}, both included
	 */
	List<DataSetRow> getRows(int fromRow, int toRow);

	/**
	 * @param decrypt whether encrypted values are returned decrypted
	 * @return the rows from {@code fromRow} to {@code toRow}, both included
	 */
	List<DataSetRow> getRows(int fromRow, int toRow, boolean decrypt);

	/**
	 * @return the number of content rows of the dataset
	 */
	long getTotalRows();

	/**
	 * Puts a row at the given row number.
	 *
	 * @param insert {@code true} to insert the row before the row now at that number, {@code false}
	 *               to replace that row
	 */
	void addRow(int rowNumber, List<String> values, boolean insert);

	/**
	 * Adds a column at the given column position (from 0), or at the end if the position is -1.
	 *
	 * @param values the values of the new column from the first row on, or {@code null} for none
	 */
	void addColumn(int columnIndex, String columnName, List<String> values);

	/**
	 * Sets the value of one column of one row.
	 */
	void setColumnValue(int rowNumber, String columnName, String value);

	/**
	 * Moves the cursor back before the first row.
	 */
	void reset();

	/**
	 * Makes the changes made through this cursor last.
	 */
	void save();

	/**
	 * Releases the cursor; it can't be used afterwards.
	 */
	void close();
}
