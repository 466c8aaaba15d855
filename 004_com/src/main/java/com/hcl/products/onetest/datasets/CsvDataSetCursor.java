// Part of the datasets library stand-in (not served by any registry): a cursor reading and changing
// the CSV file of a dataset. It counts rows from 1, the first being the metadata's data start row,
// and writes the file on save().
package com.hcl.products.onetest.datasets;

import com.hcl.products.onetest.datasets.options.CursorOptions;
import com.hcl.products.onetest.datasets.util.DataSetUtil;

import java.util.ArrayList;
import java.util.List;

class CsvDataSetCursor implements IDataSetCursor {
	private final DataSet dataSet;
	private final IRowAccessAlgorithm algorithm;
	/** The lines before the data start row, the column names first. */
	private final List<List<String>> leading = new ArrayList<List<String>>();
	private final List<List<String>> rows = new ArrayList<List<String>>();
	private int[] order;
	private int position;

	CsvDataSetCursor(DataSet dataSet, CursorOptions options, IRowAccessAlgorithm algorithm) {
		this.dataSet = dataSet;
		this.algorithm = algorithm;
		List<List<String>> lines = DataSetUtil.readCsv(dataSet.getFile());
		int start = Math.max(1, dataSet.getMetaData().getDataStartRow() - 1);
		for (int i = 0; i < lines.size(); i++)
			(i < start ? leading : rows).add(new ArrayList<String>(lines.get(i)));
		if (leading.isEmpty())
			leading.add(new ArrayList<String>());
		order = algorithm.getRowOrder(rows.size());
		position = Math.max(0, dataSet.getMetaData().getCurrentRow());
	}

	private List<String> columns() {
		return leading.get(0);
	}

	private DataSetRow row(int index) {
		return new DataSetRow(index + 1, columns(), rows.get(index));
	}

	@Override
	public DataSetRow getNextRow() {
		if (position >= order.length)
			return null;
		return row(order[position++]);
	}

	@Override
	public List<DataSetRow> getRows(int fromRow, int toRow) {
		return getRows(fromRow, toRow, false);
	}

	@Override
	public List<DataSetRow> getRows(int fromRow, int toRow, boolean decrypt) {
		List<DataSetRow> result = new ArrayList<DataSetRow>();
		for (int i = Math.max(1, fromRow); i <= Math.min(toRow, rows.size()); i++)
			result.add(row(i - 1));
		return result;
	}

	@Override
	public long getTotalRows() {
		return rows.size();
	}

	@Override
	public void addRow(int rowNumber, List<String> values, boolean insert) {
		int index = Math.max(0, Math.min(rowNumber - 1, rows.size()));
		if (insert || index == rows.size())
			rows.add(index, new ArrayList<String>(values));
		else
			rows.set(index, new ArrayList<String>(values));
		order = algorithm.getRowOrder(rows.size());
	}

	@Override
	public void addColumn(int columnIndex, String columnName, List<String> values) {
		int at = columnIndex < 0 || columnIndex > columns().size() ? columns().size() : columnIndex;
		columns().add(at, columnName);
		for (int i = 1; i < leading.size(); i++)
			insertCell(leading.get(i), at, "");
		for (int i = 0; i < rows.size(); i++)
			insertCell(rows.get(i), at, values != null && i < values.size() ? values.get(i) : "");
	}

	private static void insertCell(List<String> line, int at, String value) {
		while (line.size() < at)
			line.add("");
		line.add(at, value);
	}

	@Override
	public void setColumnValue(int rowNumber, String columnName, String value) {
		int column = columns().indexOf(columnName);
		if (column < 0 || rowNumber < 1 || rowNumber > rows.size())
			throw new DataSetException("No column " + columnName + " or row " + rowNumber + " in dataset "
					+ dataSet.getFile());
		List<String> line = rows.get(rowNumber - 1);
		while (line.size() <= column)
			line.add("");
		line.set(column, value);
	}

	@Override
	public void reset() {
		position = 0;
	}

	@Override
	public void save() {
		List<List<String>> lines = new ArrayList<List<String>>(leading);
		lines.addAll(rows);
		DataSetUtil.writeCsv(dataSet.getFile(), lines);
		dataSet.refreshMetaData();
	}

	@Override
	public void close() {
		order = new int[0];
		rows.clear();
	}
}
