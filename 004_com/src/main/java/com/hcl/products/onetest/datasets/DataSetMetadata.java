// Stand-in for the datasets library type of the same name (not served by any registry): what is
// known about a CSV dataset besides its rows. Column names and the row count come from the CSV file;
// the id, the first data row, the start position and the encrypted columns are kept in the metadata
// file next to it (<file>.metadata, a properties file).
package com.hcl.products.onetest.datasets;

import com.hcl.products.onetest.datasets.util.DataSetUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;

public class DataSetMetadata {
	/** Suffix of the metadata file added to the dataset file name. */
	public static final String METADATA_SUFFIX = ".metadata";
	/** The first data row of a dataset without metadata: the line after the column names. */
	private static final int FIRST_CONTENT_ROW = 2;

	private final File dataFile;
	private String id;
	/** File line (from 1, the column names being line 1) of the first row a cursor reads. */
	private int dataStartRow = FIRST_CONTENT_ROW;
	/** Position (from 0, among the rows from dataStartRow on) where new cursors start. */
	private int currentRow;
	private long totalRows;
	private List<String> colHdrs = new ArrayList<String>();
	private Set<String> encryptedColumns = new LinkedHashSet<String>();

	DataSetMetadata(File dataFile) {
		this.dataFile = dataFile;
		refresh();
		// A dataset gets its metadata file the first time it is loaded.
		if (!new File(getMetaDataLocalPath()).exists())
			persistMetaData();
	}

	/** Reads the metadata file and the CSV file again. */
	void refresh() {
		Properties p = new Properties();
		File metaFile = new File(getMetaDataLocalPath());
		if (metaFile.exists()) {
			try (InputStream in = new FileInputStream(metaFile)) {
				p.load(in);
			} catch (IOException e) {
				throw new DataSetException("Cannot read dataset metadata " + metaFile, e);
			}
		}
		id = p.getProperty("id", id == null ? UUID.randomUUID().toString().toUpperCase() : id);
		dataStartRow = Integer.parseInt(p.getProperty("dataStartRow", String.valueOf(FIRST_CONTENT_ROW)));
		currentRow = Integer.parseInt(p.getProperty("currentRow", "0"));
		encryptedColumns = new LinkedHashSet<String>();
		String enc = p.getProperty("encryptedColumns", "");
		if (!enc.isEmpty())
			encryptedColumns.addAll(DataSetUtil.parseCsvLine(enc));
		List<List<String>> lines = DataSetUtil.readCsv(dataFile);
		colHdrs = lines.isEmpty() ? new ArrayList<String>() : new ArrayList<String>(lines.get(0));
		totalRows = Math.max(0, lines.size() - (dataStartRow - 1));
	}

	/** Writes the metadata file. */
	public void persistMetaData() {
		Properties p = new Properties();
		p.setProperty("id", id);
		p.setProperty("dataStartRow", String.valueOf(dataStartRow));
		p.setProperty("currentRow", String.valueOf(currentRow));
		p.setProperty("encryptedColumns", DataSetUtil.formatCsvLine(new ArrayList<String>(encryptedColumns)));
		try (OutputStream out = new FileOutputStream(getMetaDataLocalPath())) {
			p.store(out, "dataset metadata");
		} catch (IOException e) {
			throw new DataSetException("Cannot write dataset metadata " + getMetaDataLocalPath(), e);
		}
	}

	public String getMetaDataLocalPath() {
		return dataFile.getPath() + METADATA_SUFFIX;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getDataStartRow() {
		return dataStartRow;
	}

	public void setDataStartRow(int dataStartRow) {
		this.dataStartRow = dataStartRow;
	}

	public int getCurrentRow() {
		return currentRow;
	}

	public void setCurrentRow(int currentRow) {
		this.currentRow = currentRow;
	}

	/** The number of rows from the first data row on, as read from the file. */
	public long getTotalRows() {
		return totalRows;
	}

	public void setTotalRows(long totalRows) {
		this.totalRows = totalRows;
	}

	public List<String> getColHdrs() {
		return Collections.unmodifiableList(colHdrs);
	}

	/** The column names with their positions (from 0). */
	public Map<String, Integer> getColHdrsIndexed() {
		Map<String, Integer> indexed = new LinkedHashMap<String, Integer>();
		for (int i = 0; i < colHdrs.size(); i++)
			indexed.put(colHdrs.get(i), i);
		return indexed;
	}

	/** The names of the encrypted columns; changes to the set are kept by persistMetaData. */
	public Set<String> getEncryptedColumns() {
		return encryptedColumns;
	}
}
