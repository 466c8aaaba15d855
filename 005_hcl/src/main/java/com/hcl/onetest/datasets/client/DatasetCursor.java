package com.hcl.onetest.datasets.client;

import com.hcl.onetest.datasets.client.mappings.CursorClient;
import com.hcl.products.onetest.datasets.DataSetRow;
import com.hcl.products.onetest.datasets.IDataSetCursor;
import com.hcl.products.onetest.datasets.model.AddRowsBody;
import com.hcl.products.onetest.datasets.model.ColumnsList;
import com.hcl.products.onetest.datasets.model.Cursor;
import com.hcl.products.onetest.datasets.model.CursorEditableFields;
import com.hcl.products.onetest.datasets.model.Dataset;
import com.hcl.products.onetest.datasets.model.RowList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A cursor of the datasets service, used through {@link CursorClient}. Every read and change is a
 * call to the service, which applies changes as they come.
 * <p>
 * The service counts rows from 0 and ends ranges before their last row; this cursor counts rows
 * from 1 and includes both ends of a range, as {@link IDataSetCursor} callers do.
 * </p>
 */
public class DatasetCursor implements IDataSetCursor {

	private final CursorClient cursorClient;
	private final String projectId;
	private final String datasetId;
	private final Cursor cursor;

	/**
	 * Column names of the dataset, read from the service when first needed and again after a
	 * column is added.
	 */
	private List<String> columnNames;

	public DatasetCursor(CursorClient cursorClient, String projectId, String datasetId, Cursor cursor) {
		this.cursorClient = cursorClient;
		this.projectId = projectId;
		this.datasetId = datasetId;
		this.cursor = cursor;
	}

	private String getCursorId() {
		return cursor.getCursorId();
	}

	private Dataset getMetadata() {
		return cursorClient.getMetadata(projectId, datasetId, getCursorId());
	}

	private List<String> getColumnNames() {
		if (columnNames == null) {
			List<String> names = getMetadata().getColumnNames();
			columnNames = names == null ? Collections.emptyList() : names;
		}
		return columnNames;
	}

	@Override
	public DataSetRow getNextRow() {
		RowList rows = cursorClient.nextRow(projectId, datasetId, getCursorId(), 1);
		if (rows == null || rows.getRowContent().isEmpty()) {
			return null;
		}
		return new DataSetRow(rows.getRowNumbers().get(0) + 1, getColumnNames(), rows.getRowContent().get(0));
	}

	@Override
	public List<DataSetRow> getRows(int fromRow, int toRow) {
		return getRows(fromRow, toRow, false);
	}

	@Override
	public List<DataSetRow> getRows(int fromRow, int toRow, boolean decrypt) {
		List<List<String>> content = cursorClient.getRows(projectId, datasetId, getCursorId(), null, fromRow - 1,
				toRow, decrypt);
		List<DataSetRow> rows = new ArrayList<>();
		int rowNumber = fromRow;
		for (List<String> values : content) {
			rows.add(new DataSetRow(rowNumber++, getColumnNames(), values));
		}
		return rows;
	}

	@Override
	public long getTotalRows() {
		Long total = getMetadata().getTotalRows();
		return total == null ? 0 : total;
	}

	@Override
	public void addRow(int rowNumber, List<String> values, boolean insert) {
		List<List<String>> content = Collections.singletonList(values);
		if (insert) {
			cursorClient.addRows(projectId, datasetId, getCursorId(), new AddRowsBody(rowNumber - 1, content));
		} else {
			cursorClient.modifyRows(projectId, datasetId, getCursorId(),
					new RowList(Collections.singletonList(rowNumber - 1), content));
		}
	}

	@Override
	public void addColumn(int columnIndex, String columnName, List<String> values) {
		cursorClient.addColumns(projectId, datasetId, getCursorId(),
				new ColumnsList(Collections.singletonList(columnName), Collections.singletonList(columnIndex),
						Collections.singletonList(values == null ? Collections.<String>emptyList() : values)));
		columnNames = null;
	}

	@Override
	public void setColumnValue(int rowNumber, String columnName, String value) {
		int column = getColumnNames().indexOf(columnName);
		if (column < 0) {
			throw new IllegalArgumentException("No column " + columnName + " in dataset " + datasetId);
		}
		List<List<String>> content = cursorClient.getRows(projectId, datasetId, getCursorId(), null, rowNumber - 1,
				rowNumber, false);
		if (content.isEmpty()) {
			throw new IllegalArgumentException("No row " + rowNumber + " in dataset " + datasetId);
		}
		List<String> row = new ArrayList<>(content.get(0));
		while (row.size() <= column) {
			row.add("");
		}
		row.set(column, value);
		addRow(rowNumber, row, false);
	}

	@Override
	public void reset() {
		cursorClient.modifyCursor(projectId, datasetId, getCursorId(), new CursorEditableFields(0));
	}

	/**
	 * Nothing to do: the service has applied every change already.
	 */
	@Override
	public void save() {
	}

	/**
	 * Deletes the cursor from the service.
	 */
	@Override
	public void close() {
		cursorClient.deleteCursor(projectId, datasetId, getCursorId());
	}
}
