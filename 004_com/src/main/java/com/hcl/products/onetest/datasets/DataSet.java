// Stand-in for the datasets library type of the same name (not served by any registry): a CSV
// dataset with its metadata. Its cursors come from the datasets service (the datasets client of
// 005_hcl) when DataSetFactory names one, and read the CSV file otherwise.
package com.hcl.products.onetest.datasets;

import com.hcl.onetest.datasets.client.CursorFactory;
import com.hcl.products.onetest.datasets.model.Cursor;
import com.hcl.products.onetest.datasets.options.CursorOptions;
import com.hcl.products.onetest.datasets.options.DSFetchMode;

import java.io.File;
import java.util.Random;

public class DataSet {
	private final File file;
	private final DataSetMetadata metaData;

	DataSet(File file) {
		this.file = file;
		this.metaData = new DataSetMetadata(file);
	}

	File getFile() {
		return file;
	}

	public DataSetMetadata getMetaData() {
		return metaData;
	}

	/** Reads the metadata file and the column names again, e.g. after another copy wrote them. */
	public void refreshMetaData() {
		metaData.refresh();
	}

	public IDataSetCursor getCursor(CursorOptions options) {
		return getCursor(options, null, false);
	}

	/**
	 * Opens a cursor that starts at the metadata's current row, among the rows from its data start
	 * row on.
	 *
	 * @param key     the key of the encrypted columns, if any
	 * @param decrypt whether encrypted values are to be read decrypted
	 */
	public IDataSetCursor getCursor(CursorOptions options, String key, boolean decrypt) {
		options.setMetadata(metaData);
		String port = DataSetFactory.getServiceSetting(DataSetFactory.SERVICE_PORT);
		if (port == null) {
			return new CsvDataSetCursor(this, options, getRowIterator(options));
		}
		String host = DataSetFactory.getServiceSetting(DataSetFactory.SERVICE_HOST);
		String cursorId = options.getCursorId() == null || options.getCursorId().isEmpty() ? null
				: options.getCursorId();
		try {
			// The service knows the dataset by the id its metadata carries.
			return CursorFactory.getWorkbenchDatasetCursor(host == null ? "localhost" : host,
					Integer.parseInt(port), metaData.getId(), new Cursor(cursorId, metaData.getCurrentRow()));
		} catch (RuntimeException e) {
			throw new DataSetException("Cannot open a cursor on dataset " + metaData.getId() + ": " + e.getMessage(), e);
		}
	}

	/** The row order of the options' fetch mode. */
	public IRowAccessAlgorithm getRowIterator(CursorOptions options) {
		if (options.getFetchMode() == DSFetchMode.SHUFFLED) {
			return new IRowAccessAlgorithm() {
				@Override
				public int[] getRowOrder(int rowCount) {
					int[] order = sequence(rowCount);
					Random random = new Random();
					for (int i = rowCount - 1; i > 0; i--) {
						int other = random.nextInt(i + 1);
						int t = order[i];
						order[i] = order[other];
						order[other] = t;
					}
					return order;
				}
			};
		}
		return DataSet::sequence;
	}

	private static int[] sequence(int rowCount) {
		int[] order = new int[rowCount];
		for (int i = 0; i < rowCount; i++)
			order[i] = i;
		return order;
	}
}
