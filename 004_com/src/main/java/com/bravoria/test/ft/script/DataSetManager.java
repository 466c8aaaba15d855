/*
 * Drives a script's data-driven loop over one dataset file. The file is downloaded if it is
 * missing, copied to a temporary file, and read row by row through a keyed cursor. Each row's
 * cells are cached per column and row number, and the typed dp* accessors read from that cache.
 * setDataset changes only the cache until storeDataSet writes the changed cells into both the
 * original file and the temporary copy and then reopens the cursor. The expected order is
 * dpInitialization, then dpNext/dpDone/dp* reads, optional setDataset and storeDataSet, and
 * finally dpTermination, which unloads the dataset and deletes the temporary and key files.
 */
package com.bravoria.test.ft.script;

import com.hcl.onetest.ui.dataset.DatasetUtil;
import com.hcl.onetest.ui.dataset.FtDataSetFactory;
import com.hcl.products.onetest.datasets.DataSet;
import com.hcl.products.onetest.datasets.DataSetException;
import com.hcl.products.onetest.datasets.DataSetMetadata;
import com.hcl.products.onetest.datasets.DataSetRow;
import com.hcl.products.onetest.datasets.IDataSetCursor;
import com.hcl.products.onetest.datasets.IRowAccessAlgorithm;
import com.hcl.products.onetest.datasets.options.CursorOptions;
import com.hcl.products.onetest.datasets.options.DSAccessMode;
import com.hcl.products.onetest.datasets.options.DSFetchMode;
import com.hcl.products.onetest.datasets.options.DSOpenMode;
import com.hcl.products.onetest.datasets.util.DataSetUtil;
import com.bravoria.test.ft.DatapoolException;
import com.bravoria.test.ft.application.rational_ft_impl;
import com.bravoria.test.ft.services.DatapoolStore;
import com.bravoria.test.ft.services.IDownloadFiles;
import com.bravoria.test.ft.services.ILog;
import com.bravoria.test.ft.services.ILogMessage;
import com.bravoria.test.ft.services.ide.DatapoolKey;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.util.OptionManager;
import com.bravoria.test.util.ServiceBroker;

import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * @exclude 
 */

public class DataSetManager {

	public DataSet getDataSet() {
		return dataSet;
	}

	public void setDataSet(DataSet dataSet) {
		this.dataSet = dataSet;
	}

	public CursorOptions getCursorOptions() {
		return cursorOptions;
	}

	public void setCursorOptions(CursorOptions cursorOptions) {
		this.cursorOptions = cursorOptions;
	}

	public IDataSetCursor getDataSetCursor() {
		return dataSetCursor;
	}

	public void setDataSetCursor(IDataSetCursor dataSetCursor) {
		this.dataSetCursor = dataSetCursor;
	}

	public DataSetRow getDataSetRow() {
		return dataSetRow;
	}

	public void setDataSetRow(DataSetRow dataSetRow) {
		this.dataSetRow = dataSetRow;
	}

	public IRowAccessAlgorithm getRowIterator() {
		return rowIterator;
	}

	public void setRowIterator(IRowAccessAlgorithm rowIterator) {
		this.rowIterator = rowIterator;
	}

	
	/**
	 * Does nothing for a null file. Otherwise it loads the original file, loads a temporary copy
	 * that all later reads go through, and positions a cursor at the original's current row by
	 * calling initializeDataset.
	 */
	public void dpInitialization(File datapoolFile, String iteratorClassName) {
		if(datapoolFile == null)
			return;
		if (!datapoolFile.exists()) {
			IDownloadFiles downloader = (IDownloadFiles) ServiceBroker.getServiceBroker()
					.findService(IDownloadFiles.class.getName());
			if (downloader != null) {
				String datastore = OptionManager.getString("rt.datastore");
				// Both download paths are made relative to the rt.datastore option by cutting off
				// the datastore prefix plus one separator. For example, with datastore /ds and
				// file /ds/a/b the downloader gets a/b. The file's path must start with the
				// datastore path, or substring throws.
				String relativeDataSetFile = datapoolFile.getAbsolutePath().substring(datastore.length() + 1);
				StringBuilder dataSetMetadata = new StringBuilder(datapoolFile.getAbsolutePath());
				dataSetMetadata.append(".").append("metadata");
				String relativeDataSetMetadataFile = dataSetMetadata.substring(datastore.length() + 1);
				if(FtDebug.DEBUG)
					debug.verbose(new StringBuilder("DataSetManager calling TSSDownload with ").append(relativeDataSetFile)
					.append(" and ").append(relativeDataSetMetadataFile).toString());
				String[] filesToDownload = new String[] {relativeDataSetFile, relativeDataSetMetadataFile};
				downloader.download(filesToDownload);
			}
		}

		int dpFileLength =  datapoolFile.getName().length();
		// Drops the last four characters of the file name, so a ten-character name keeps its first
		// six. Appending "temp" keeps the prefix at least three characters long, which
		// File.createTempFile requires.
		String name = datapoolFile.getName().substring(0,  dpFileLength - 4);
		String tempFileName = new StringBuilder(name).append("temp").toString();
		try {
			tempDatasetFile = File.createTempFile(tempFileName, FileManager.getFileSuffix(FileManager.DATAPOOL));
			Files.copy(datapoolFile.toPath(), tempDatasetFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			// A copy failure is only logged, and initialization carries on.
			debug.stackTrace("Some error occurred with dataset temp file.", e, 2);
		}
		
		// The original dataset is kept open because its metadata supplies the start row below, the
		// id used to look up the key, and the file that storeDataSet writes back to.
		originalDataset = dataSetFactory().load(datapoolFile, true);
		
		File originalMetaDataFile = new File(new StringBuilder(datapoolFile.getPath()).append(".").
				append("metadata").toString());
		
		this.dataSet = dataSetFactory().load(tempDatasetFile, true);
		
		tempMetadataFile = new File(new StringBuilder(tempDatasetFile.getPath()).append(".").
				append("metadata").toString());
		
		// The original metadata is copied over the temporary one only when the temporary metadata
		// file already exists after loading, so the copy shares the original's settings.
		if(tempMetadataFile.exists()) {
			try {
				Files.copy(originalMetaDataFile.toPath(), tempMetadataFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
			} catch (IOException e) {
				debug.stackTrace("Some error occurred with dataset metadata temp file.", e, 2);
			}
		}
		
		// The refresh comes after the copy so that the in-memory metadata reflects the copied
		// file.
		dataSet.refreshMetaData();
		fetchMode = FtDataSetFactory.get().getFetchModeForDataSet(iteratorClassName);	
		initializeDataset(originalDataset.getMetaData().getCurrentRow());
	}
	
	/**
	 * Adopts an already-loaded dataset and iterator without making a temporary copy or opening a
	 * cursor. The key file is read only if no key has been set yet.
	 */
	public void dpInitialization(Object datapool, Object iterator) {
		dataSet = (DataSet) datapool;
		iteratorAlreadyInitialized = dataSetFactory().iteratorExists(dataSet);
		rowIterator = (IRowAccessAlgorithm) iterator;
		if( key == null || key.isEmpty()) {
			setDatapoolKeyDetails();
		}
	}
	
	/**
	 * Caches the current row's value for every column header under currRowNum. A null row adds
	 * nothing. The cursor check throws, after termination, if no cursor is open.
	 */
	private void createTemporaryMapping(java.util.List<String> colHeaders, DataSetRow dataSetRow, boolean shouldUpdate) {
		checkDataSetCursor();
		DatsetColumnDetails columnDetails = null;
		if(dataSetRow != null) {
			for(String col : colHeaders) {
				String columnValue = dataSetRow.getValue(col);
				columnDetails = setDatsetColumnDetails(col, columnValue, shouldUpdate);
				datasetKeyValuesMap.put(col, columnDetails);
			}	
		}
	}

	/**
	 * A new column gets fresh details holding this row's value, and the caller stores them in the
	 * map. For a known column, the condition reduces to "no value yet for this row, or
	 * shouldUpdate". Row reads (false) therefore never overwrite a value written by setDataset
	 * (true). For example, after setDataset("A","x") on row 3, a dpReset that re-reads row 3 keeps
	 * "x".
	 */
	private DatsetColumnDetails setDatsetColumnDetails(String columnName, String columnValue, boolean shouldUpdate) {
		DatsetColumnDetails columnDetails = null;
		if(!datasetKeyValuesMap.containsKey(columnName)) {
			columnDetails = new DatsetColumnDetails(currRowNum, columnValue);
		} else {
			columnDetails = datasetKeyValuesMap.get(columnName);
			if(columnDetails.getDatasetColumnValue(currRowNum) == null || columnDetails.getDatasetColumnValue(currRowNum) != null && shouldUpdate) {
				columnDetails.setDatasetColumnValue(currRowNum, columnValue);
			}
		}
		return columnDetails;
	}

	/**
	 * Opens two cursors in turn. The first is a one-off cursor whose first row, read with the
	 * start row moved to the header, becomes typeDataSetRow. The second is the keyed reading
	 * cursor, opened after the default start row is restored. It then caches the first row it
	 * returns.
	 */
	public void initializeDataset(int currRowNum) {
		iteratorAlreadyInitialized = dataSetFactory().iteratorExists(dataSet);
		setDatapoolKeyDetails();
		DataSetMetadata dsm = dataSet.getMetaData();
		dsm.setCurrentRow(currRowNum);
		//Creating this temporary cursor to get the row with proper type inference
		dsm.setDataStartRow(com.hcl.onetest.ui.dataset.DatasetUtil.HEADER_DATASET_START_ROW);
		// The header start row is persisted before the type cursor opens and switched back right
		// after its single row is read, so the reading cursor below starts at the default start
		// row.
		dsm.persistMetaData();
		try {
			CursorOptions typeCursorOptions = new CursorOptions(DSOpenMode.PRIVATE, DSAccessMode.READ, fetchMode, false, false, "");
			IDataSetCursor typeDataSetCursor = dataSet.getCursor(typeCursorOptions);
			// dpValue reads the cells of this row as class names, one per column.
			typeDataSetRow = typeDataSetCursor.getNextRow();
			typeDataSetCursor.close();
			dsm.setDataStartRow(com.hcl.onetest.ui.dataset.DatasetUtil.DEFAULT_DATASET_START_ROW);
			dsm.persistMetaData();
			dataSet.refreshMetaData();
			cursorOptions = new CursorOptions(DSOpenMode.PRIVATE, DSAccessMode.READ, fetchMode, false, false, "");
			dataSetCursor = dataSet.getCursor(cursorOptions, key, true);
			dataSetRow = dataSetCursor.getNextRow();	
			// An empty dataset is flagged here. Nothing in this class sets the flag back to false,
			// and while it is set, every value read throws.
			if(dataSetRow == null) {
				emptyDataSetRow = true;
			}
			rowIterator = dataSet.getRowIterator(cursorOptions);
			// Row numbers come from the cursor's row, and an empty dataset leaves the number at 0.
			this.currRowNum = !emptyDataSetRow ? dataSetRow.getRowNumber() : 0;
			createTemporaryMapping(dsm.getColHdrs(),  dataSetRow, false);	
		} catch (DataSetException e) {
			// A DataSetException is only printed, so fields assigned before the failing step keep
			// their new values.
			e.printStackTrace();
		}	
	}

	
	/**
	 * Advances one row and caches it. At the end the row becomes null, so dpDone turns true while
	 * currRowNum and the cache keep the last row.
	 */
	public void dpNext() {
		checkDataSetCursor();
		this.dataSetRow = dataSetCursor.getNextRow();
		if(this.dataSetRow != null) {
			currRowNum = this.dataSetRow.getRowNumber();
			createTemporaryMapping(dataSet.getMetaData().getColHdrs(), dataSetRow, false);
		} 
	}

	/**
	 * Reads from the cache, not the cursor row, so values written by setDataset are visible before
	 * storeDataSet. The column is checked before the empty-dataset flag.
	 */
	private String getDataSetRowValue(String variableName) {
		checkDataSetCursor();
		Set<String> colHdrs = datasetKeyValuesMap.keySet();
		if (colHdrs == null || colHdrs.isEmpty() || !colHdrs.contains(variableName)) {
			logException(Message.fmt("datapool.iterator.variable_name_not_found", variableName));
		} 
		checkEmptyDataSetRow();
		return datasetKeyValuesMap.get(variableName).getDatasetColumnValue(currRowNum);
	}

	/**
	 * Maps the column index to its name through getColumnName, which throws for an unknown index.
	 */
	public String dpString(int variableIndex) {
		checkDataSetCursor();
		return dpString(getColumnName(variableIndex));
	}

	public String dpString(String variableName) {
		checkDataSetCursor();
		checkEmptyDataSetRow();
		checkVariableName(variableName);
		String value = getDataSetRowValue(variableName);
		if (FtDebug.DEBUG) {
			debug.info(new StringBuilder("dataset value of ").append(variableName).append(" is : ").append(value).toString());
		}
		return value;
	}
	
	/**
	 * Returns the default when there is no current row, the name is null, a DatapoolException is
	 * thrown, or the value is null or empty.
	 */
	public String dpString(String variableName, String defaultValue) {
		String value = null;

		if (dataSetRow == null) {
			return defaultValue;
		}
		if (variableName == null) {
			return defaultValue;
		}
		try {
			value = dpString(variableName);
		} catch (DatapoolException | org.eclipse.hyades.execution.runtime.datapool.DatapoolException e) {
			value = defaultValue;
		}
		if (value == null || value.isEmpty()) {
			value = defaultValue;
		}
		if (FtDebug.DEBUG) {
			debug.info("new value of {0} is {1}", new Object[] { variableName, value });
		}
		return value;
	}

	public long dpLong(int variableIndex) {
		checkDataSetCursor();
		return dpLong(getColumnName(variableIndex));
	}

	/**
	 * There is no empty-value branch here, so a null or empty cell reaches Long.parseLong and
	 * throws NumberFormatException.
	 */
	public long dpLong(String variableName) {
		checkDataSetCursor();
		checkEmptyDataSetRow();
		checkVariableName(variableName);
		String value = getDataSetRowValue(variableName);
		if (FtDebug.DEBUG) {
			debug.info("value of {0} is : {1}", new Object[] { variableName, value });
		}
		return Long.parseLong(value);
	}

	/**
	 * Unlike the String variant, this catches nothing, so DatapoolException and
	 * NumberFormatException reach the caller.
	 */
	public long dpLong(String variableName, long defaultValue) {
		Long value = null;

		if (dataSetRow == null) {
			return defaultValue;
		}
		if (variableName == null) {
			return defaultValue;
		}
		value = dpLong(variableName);
		if (value == null) {
			value = new Long(defaultValue);
		}
		return value;
	}

	public int dpInt(int variableIndex) {
		checkDataSetCursor();
		return dpInt(getColumnName(variableIndex));
	}

	/**
	 * A null or empty cell yields 0. Other text must parse as an int, or NumberFormatException is
	 * thrown.
	 */
	public int dpInt(String variableName) {
		checkDataSetCursor();
		checkEmptyDataSetRow();
		checkVariableName(variableName);
		String value = getDataSetRowValue(variableName);
		if (FtDebug.DEBUG) {
			debug.info("value of {} is : {} ", new Object[] { variableName, value });
		}
		if (value == null || value.isEmpty()) {
			debug.info("Returning 0 from dpInt");
			return 0;
		}
		return Integer.parseInt(value);
	}

	public int dpInt(String variableName, int defaultValue) {
		Integer value = null;

		if (dataSetRow == null) {
			return defaultValue;
		}
		if (variableName == null) {
			return defaultValue;
		}
		value = dpInt(variableName);
		// A stored 0 cannot be told apart from an empty cell, so both give the default. For
		// example, cell "0" with default 5 returns 5.
		if (value == 0) {
			value = defaultValue;
		}
		if (FtDebug.DEBUG) {
			debug.info("new value of {0} is : {1} ", new Object[] { variableName, value });
		}
		return value.intValue();
	}

	public short dpShort(int variableIndex) {
		checkDataSetCursor();
		return dpShort(getColumnName(variableIndex));
	}

	/**
	 * A null or empty cell yields 0. Text outside -32768..32767 makes Short.parseShort throw
	 * NumberFormatException.
	 */
	public short dpShort(String variableName) {
		checkDataSetCursor();
		checkEmptyDataSetRow();
		checkVariableName(variableName);
		String value = getDataSetRowValue(variableName);
		if (FtDebug.DEBUG) {
			debug.info("value of {0} is : {1}", new Object[] { variableName, value });
		}
		if (value == null || value.isEmpty()) {
			if (FtDebug.DEBUG) {
				debug.info("Returning 0 from dpShort");
			}
			return 0;
		}
		return Short.parseShort(value);
	}

	public short dpShort(String variableName, short defaultValue) {
		Short value = null;

		if (dataSetRow == null) {
			return defaultValue;
		}
		if (variableName == null) {
			return defaultValue;
		}
		value = dpShort(variableName);
		// As with dpInt, a stored 0 is replaced by the default.
		if (value == (short) 0) {
			value = defaultValue;
		}
		if (FtDebug.DEBUG) {
			debug.info("new value of {0} is {1}", new Object[] { variableName, value });
		}
		return value.shortValue();
	}

	public boolean dpBoolean(int variableIndex) {
		checkDataSetCursor();
		return dpBoolean(getColumnName(variableIndex));
	}

	/**
	 * Boolean.parseBoolean gives true only for "true" in any letter case. Every other text,
	 * including "yes", gives false.
	 */
	public boolean dpBoolean(String variableName) {
		checkDataSetCursor();
		checkEmptyDataSetRow();
		checkVariableName(variableName);
		String value = getDataSetRowValue(variableName);
		if (FtDebug.DEBUG) {
			debug.info("value of {0} is {1}", new Object[] { variableName, value });
		}
		if (value == null || value.isEmpty()) {
			if (FtDebug.DEBUG) {
				debug.info("Returning false from dpBoolean");
			}
			return false;
		}
		return Boolean.parseBoolean(value);
	}

	public boolean dpBoolean(String variableName, boolean defaultValue) {
		boolean value = false;

		if (dataSetRow == null) {
			return defaultValue;
		}
		if (variableName == null) {
			return defaultValue;
		}
		value = dpBoolean(variableName);
		// Any false result is replaced by the default, so with default true this returns true even
		// for a cell holding "false".
		if (!value) {
			value = defaultValue;
		}
		if (FtDebug.DEBUG) {
			debug.info("new value of {0} is : {1}", new Object[] { variableName, Boolean.valueOf(value) });
		}
		return value;
	}

	public byte dpByte(int variableIndex) {
		checkDataSetCursor();
		return dpByte(getColumnName(variableIndex));
	}

	/**
	 * Byte.parseByte accepts only -128..127, so "200" throws NumberFormatException. The default
	 * variant below does not catch that exception.
	 */
	public byte dpByte(String variableName) {
		checkDataSetCursor();
		checkEmptyDataSetRow();
		checkVariableName(variableName);
		String value = getDataSetRowValue(variableName);
		if (FtDebug.DEBUG) {
			debug.info("new value of {0} is : {1}", new Object[] { variableName, value });
		}
		if (value == null || value.isEmpty()) {
			debug.info("Returning 0 from dpByte");
			return (byte) 0;
		}
		return Byte.parseByte(value);
	}

	public byte dpByte(String variableName, byte defaultValue) {
		Byte value = null;

		if (dataSetRow == null) {
			return defaultValue;
		}
		if (variableName == null) {
			return defaultValue;
		}
		try {
			value = dpByte(variableName);
		} catch (DatapoolException | org.eclipse.hyades.execution.runtime.datapool.DatapoolException e) {
			value = defaultValue;
		}
		// A stored 0 is replaced by the default, just like an empty cell.
		if (value == (byte) 0) {
			value = defaultValue;
		}
		if (FtDebug.DEBUG) {
			debug.info("new value of {0} is : {1}", new Object[] { variableName, value });
		}
		return value.byteValue();
	}

	public double dpDouble(int variableIndex) {
		checkDataSetCursor();
		String columnName = getColumnName(variableIndex);
		return dpDouble(columnName);
	}

	/**
	 * A null or empty cell yields 0.0, and other text goes to Double.parseDouble.
	 */
	public double dpDouble(String variableName) {
		checkDataSetCursor();
		checkEmptyDataSetRow();
		checkVariableName(variableName);
		String value = getDataSetRowValue(variableName);
		if (FtDebug.DEBUG) {
			debug.info("new value of {0} is : {1}", new Object[] { variableName, value });
		}
		if (value == null || value.isEmpty()) {
			if (FtDebug.DEBUG) {
				debug.info("Returning 0 from dpDouble");
			}
			return 0.0D;
		}

		return Double.parseDouble(value);
	}

	public double dpDouble(String variableName, double defaultValue) {
		double value = 0.0D;

		if (dataSetRow == null) {
			return defaultValue;
		}
		if (variableName == null) {
			return defaultValue;
		}
		try {
			value = dpDouble(variableName);
		} catch (DatapoolException | org.eclipse.hyades.execution.runtime.datapool.DatapoolException e) {
			value = defaultValue;
		}
		// Both 0.0 and -0.0 compare equal to 0.0D, so a stored zero of either sign is replaced by
		// the default.
		if (value == 0.0D) {
			value = defaultValue;
		}
		if (FtDebug.DEBUG) {
			debug.info("new value of {0} is : {1}", new Object[] { variableName, Double.valueOf(value) });
		}
		return value;
	}

	public float dpFloat(int variableIndex) {
		checkDataSetCursor();
		return dpFloat(getColumnName(variableIndex));
	}

	/**
	 * A null or empty cell yields 0.0F, and other text goes to Float.parseFloat.
	 */
	public float dpFloat(String variableName) {
		checkDataSetCursor();
		checkEmptyDataSetRow();
		checkVariableName(variableName);
		String value = getDataSetRowValue(variableName);
		if (FtDebug.DEBUG) {
			debug.info("new value of {0} is : {1}", new Object[] { variableName, value });
		}
		if (value == null || value.isEmpty()) {
			if (FtDebug.DEBUG) {
				debug.info("Returning 0 from dpFloat");
			}
			return 0.0F;
		}
		return Float.parseFloat(value);
	}

	public float dpFloat(String variableName, float defaultValue) {
		float value = 0.0F;

		if (dataSetRow == null) {
			return defaultValue;
		}
		if (variableName == null) {
			return defaultValue;
		}
		try {
			value = dpFloat(variableName);
		} catch (DatapoolException | org.eclipse.hyades.execution.runtime.datapool.DatapoolException e) {
			value = defaultValue;
		}
		// A stored zero is replaced by the default, just like an empty cell.
		if (value == 0.0F) {
			value = defaultValue;
		}
		if (FtDebug.DEBUG) {
			debug.info("new value of {0} is : {1}", new Object[] { variableName, Float.valueOf(value) });
		}
		return value;
	}

	public char dpChar(int variableIndex) {
		checkDataSetCursor();
		return dpChar(getColumnName(variableIndex));
	}

	/**
	 * Only the first character is kept, so "abc" gives 'a'. A null or empty cell gives
	 * Character.MIN_VALUE.
	 */
	public char dpChar(String variableName) {
		checkDataSetCursor();
		String value = dpString(variableName);
		if (value == null || value.isEmpty()) {
			return Character.MIN_VALUE;
		}
		return value.charAt(0);
	}

	public char dpChar(String variableName, char defaultValue) {
		char value = Character.MIN_VALUE;

		if (dataSetRow == null) {
			return defaultValue;
		}
		if (variableName == null) {
			return defaultValue;
		}
		try {
			value = dpChar(variableName);
		} catch (DatapoolException | org.eclipse.hyades.execution.runtime.datapool.DatapoolException e) {
			value = defaultValue;
		}
		if (value == Character.MIN_VALUE) {
			value = defaultValue;
		}
		if (FtDebug.DEBUG) {
			debug.info("new value of {0} is : {1}", new Object[] { variableName, Character.valueOf(value) });
		}
		return value;
	}

	public Object dpValue(int variableIndex) {
		checkDataSetCursor();
		return dpValue(getColumnName(variableIndex));
	}

	/**
	 * Converts the cell using the class name in the same column of typeDataSetRow. No type row, or
	 * a String type, returns the text unchanged. State goes through State.construct. Color parses
	 * the text as a packed RGB int, so "16711680" (0xFF0000) gives red. Any other class name
	 * returns the text.
	 */
	public Object dpValue(String variableName) {
		checkDataSetCursor();
		String className = null;
		if (typeDataSetRow != null) {
			className = typeDataSetRow.getValue(variableName);
		}
		String strVal = dpString(variableName);
		if (className == null || String.class.getCanonicalName().equals(className) ) {			
			return strVal;
		}
		else if (className.equals(State.class.getCanonicalName()))
			return State.construct(strVal);
		else if (className.equals(Color.class.getCanonicalName()))
			return new Color( Integer.parseInt(strVal));
		return strVal;
		
	}

	/**
	 * Returns the default if the row or name is missing, a DatapoolException is thrown, or the
	 * conversion gives null.
	 */
	public Object dpValue(String variableName, Object defaultValue) {
		Object value = null;

		if (dataSetRow == null) {
			return defaultValue;
		}
		if (variableName == null) {
			return defaultValue;
		}
		try {
			value = dpValue(variableName);
		} catch (DatapoolException | org.eclipse.hyades.execution.runtime.datapool.DatapoolException e) {
			return defaultValue;
		}
		if (value == null) {
			value = defaultValue;
		}
		if (FtDebug.DEBUG) {
			debug.info("new value of {0} is {1}", new Object[] { variableName, value });
		}
		return value;
	}

	/**
	 * True once dpNext has read past the last row. It also holds for an empty dataset, whose first
	 * read was null.
	 */
	public boolean dpDone() {
		checkDataSetCursor();
		if (dataSetRow == null) {
			return true;
		}
		return false;
	}

	/**
	 * Restarts the reading cursor and re-caches its first row with shouldUpdate false, so cached
	 * setDataset values for that row survive.
	 */
	public void dpReset() {
		checkDataSetCursor();
		dataSetCursor.reset();
		dataSetRow = dataSetCursor.getNextRow();
		if (this.dataSetRow != null) {	
			currRowNum = this.dataSetRow.getRowNumber();	
			createTemporaryMapping(dataSet.getMetaData().getColHdrs(), dataSetRow, false);
		}
	}


	/**
	 * Tears down in order: it unloads the working dataset, closes the cursor, deletes the key file
	 * and then deletes the temporary files. logException calls this before every throw.
	 */
	public void dpTermination(boolean terminatedByException) {
		isDatapoolEncrypted = false;
		dataSetFactory().unload(dataSet);
		dataSetFactory().close(dataSetCursor);
		clearDatapoolKeyDetails();
		deleteTempFiles();
	}
	
	/**
	 * Every load, unload, close and iterator check in this class goes through this one shared
	 * factory instance.
	 */
	public FtDataSetFactory dataSetFactory()
	{
		return FtDataSetFactory.get();
	}
	
	/**
	 * Deletes the serialized key file in the datastore. Failures are logged, not thrown.
	 */
	private void clearDatapoolKeyDetails() {
		try {
			File dpKeyFile = new File(rational_ft_impl.getDatastore(), DPKEY_FILE);
			if (dpKeyFile.exists()) {
				dpKeyFile.delete();
				dpKeyFile = null;
			}
		} catch (Exception e) {
			debug.stackTrace("Unable to remove dp key file. Some error occurred.", e, 2);
		}
	}

	/**
	 * Writes every cached cell back to the original and temporary files, then clears the cache and
	 * reopens cursors at the current row. The reading cursor is closed first, and
	 * initializeDataset opens a new one afterwards.
	 */
	public void storeDataSet() {
		checkDataSetCursor();
		checkEmptyDataSetRow();
		dataSetCursor.close();
		String tempFileLocation = com.hcl.onetest.ui.dataset.DatasetUtil.getDataSetPathFromDataSet(dataSet);
		String fileLocation = com.hcl.onetest.ui.dataset.DatasetUtil.getDataSetPathFromDataSet(originalDataset);	
		try {
			DataSetMetadata dsm = originalDataset.getMetaData();
			// Both datasets are switched to the header start row while cells are compared and
			// written, and both are restored to the default start row afterwards.
			dsm.setDataStartRow(com.hcl.onetest.ui.dataset.DatasetUtil.HEADER_DATASET_START_ROW);
			dsm.persistMetaData();
			
			DataSetMetadata tempdsm = dataSet.getMetaData();
			tempdsm.setDataStartRow(com.hcl.onetest.ui.dataset.DatasetUtil.HEADER_DATASET_START_ROW);
			tempdsm.persistMetaData();
			
			Set<String> colHdrs = datasetKeyValuesMap.keySet();
			for(String col: colHdrs) {
				// Columns are compared against the original's headers only. A column unknown there
				// is added to both files with type String.
				if(!dsm.getColHdrs().contains(col)) {
					String type = String.class.getCanonicalName();
					DataSetUtil.addColumn(fileLocation, col, type);
					DataSetUtil.addColumn(tempFileLocation, col, type);
				}

				DatsetColumnDetails columnDetails = datasetKeyValuesMap.get(col);
				Set<Integer> rowIndexes = columnDetails.getDatasetColumnValueIndex();
					
				// Each cached row index for the column is compared and, if needed, written in both
				// datasets.
				for(Integer i : rowIndexes) {	
					updateColumnValuesInDataset(originalDataset, i, col, columnDetails, fileLocation);
					updateColumnValuesInDataset(dataSet, i, col, columnDetails, tempFileLocation);			
				}	
			}
			
			dsm = originalDataset.getMetaData();
			dsm.setDataStartRow(com.hcl.onetest.ui.dataset.DatasetUtil.DEFAULT_DATASET_START_ROW);
			dsm.persistMetaData();
			
			originalDataset.refreshMetaData();
			
			tempdsm = dataSet.getMetaData();
			tempdsm.setDataStartRow(com.hcl.onetest.ui.dataset.DatasetUtil.DEFAULT_DATASET_START_ROW);
			tempdsm.persistMetaData();
			
			dataSet.refreshMetaData();
			
			// The cache is cleared so that initializeDataset rebuilds it from the files as they
			// now stand.
			datasetKeyValuesMap.clear();
			initializeDataset(currRowNum);	
		}
		catch(DataSetException e)
		{
			debug.stackTrace("Error in adding variable", e, 0);
		}
		
	}
	
	/**
	 * Opens a short-lived sequential cursor with the same key to read position i+1. It writes the
	 * cached value at that same position only when the stored text differs.
	 */
	private void updateColumnValuesInDataset(DataSet dataSet, int i, String col, DatsetColumnDetails columnDetails, String fileLocation) {
		CursorOptions dso = new CursorOptions(DSOpenMode.PRIVATE, DSAccessMode.READ,
				DSFetchMode.SEQUENTIAL, false, false, "");
		try {
			IDataSetCursor dst = dataSet.getCursor(dso,  key, true);
			DataSetRow dsr = dst.getRows(i + 1, i + 1, false).get(0);
			dst.close();
			if(dsr != null && !dsr.getValue(col).equals(columnDetails.getDatasetColumnValue(i))) {
				 DataSetUtil.setColumnValue(fileLocation, i + 1 , col, columnDetails.getDatasetColumnValue(i));
			}
		} catch (DataSetException e) {
			debug.stackTrace("Error in updating variable", e, 0);
		}
	}

	/**
	 * Stores a variable along with its value in the dataset at the current row
	 * 
	 * @param variableName	The name of the variable to store the value in
	 * @param value	The value to store against the variable name
	 */
	public void setDataset(String variableName, Object value) {
		// The value is cast to String, so any other type throws ClassCastException. With
		// shouldUpdate true, it replaces the current row's cached value, and it reaches the files
		// only through storeDataSet.
		checkDataSetCursor();
		checkEmptyDataSetRow();
		DatsetColumnDetails columnDetails = setDatsetColumnDetails(variableName, (String)value, true);
		datasetKeyValuesMap.put(variableName, columnDetails);
		// When a log is available, the change is also recorded as a configuration message carrying
		// the name and value.
		ILog log = rational_ft_impl.getLog();
		if (log != null) {
			ILogMessage message = log.createConfigurationMessage(RationalTestScript.getTopScript().getScriptDefinition()
				      .getLanguage());
			message.setHeadline(Message.fmt("rft.dpvariable.change"));
			message.setProperty("dpStore", new DatapoolStore(variableName, value));
			log.write(message);
		}
	}
	
	/**
	 * Reads the key for this dataset from the serialized key file in the datastore, looked up by
	 * the original dataset's metadata id. Any failure is logged, and key keeps its previous value.
	 */
	private void setDatapoolKeyDetails() {
		DatapoolKey datapoolKey = null;
		try {
			String fileName = new File(rational_ft_impl.getDatastore(), DPKEY_FILE).getPath();
			File file = new File(fileName);
			if (file.exists()) {
				FileInputStream fileIn = new FileInputStream(fileName);
				if (fileIn != null) {
					// Deserialization is limited to the classes accepted by isDatapoolKeyClass.
					// Any other class in the stream throws InvalidClassException.
					ObjectInputStream in = new ObjectInputStream(fileIn) {
						@Override
						protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
							if (!isDatapoolKeyClass(desc.getName())) {
								throw new InvalidClassException(desc.getName(), "Unexpected class in dp key file");
							}
							return super.resolveClass(desc);
						}
					};
					datapoolKey = (DatapoolKey) in.readObject();
					in.close();
					fileIn.close();
					key = datapoolKey.getKey(originalDataset.getMetaData().getId());
				}
			}
		} catch (IOException e) {
			debug.stackTrace("Unable to open dp key file.", e, 2);	 		
		} catch (Exception e) {
			debug.stackTrace("Some error occurred while performing read operation on dp key file.", e, 2);
		}
	}
	
	/**
	 * Accepts the key class itself plus any class in the java.lang. or java.util. packages.
	 */
	private static boolean isDatapoolKeyClass(String className) {
		return DatapoolKey.class.getName().equals(className)
				|| className.startsWith("java.lang.")
				|| className.startsWith("java.util.");
	}
	
	/**
	 * Reverse lookup in the cursor's name-to-index header map. With {"Name"→0,"Age"→1}, index 1
	 * gives "Age". An index not in the map throws through logException.
	 */
	public String getColumnName(int variableIndex) {
		checkDataSetCursor();
		Map<String, Integer> colHdrsIndexed = cursorOptions.getMetadata().getColHdrsIndexed();
		 if (colHdrsIndexed.containsValue(variableIndex)) {
	            for (String colName : colHdrsIndexed.keySet()) {
	                if (colHdrsIndexed.get(colName) == variableIndex)
	                    return colName;
	            }
	        } else
	            logException(Message.fmt("datapool.invalid_cell_index", new Integer(variableIndex),
	                "getColumnName"));
		return null;
	}
	
	/**
	 * Each check throws through logException, which terminates the dataset before throwing.
	 */
	private void checkDataSetCursor() {
		if (dataSetCursor == null) {
			logException(Message.fmt("datapool.iterator.not_inited_in_script"));
		}
	}
	
	/**
	 * Stops reads against a dataset whose first read found no row.
	 */
	private void checkEmptyDataSetRow() {
		if (emptyDataSetRow) {
			logException(Message.fmt("dataset.no_data"));
		}
	}
	
	/**
	 * Rejects null or empty column names.
	 */
	private void checkVariableName(String variableName) {
		if (variableName == null || variableName.isEmpty()) {
			logException(Message.fmt("dataset.column_name_null"));
		}
	}

	/**
	 * Insures that current dataset instance is wrangled to obtain correct
	 * encryption status, property or variable specific.
	 */
	public void setDatasetEncryption() {
		// Rebuilt from the working dataset's metadata on every call, so the result follows the
		// current metadata.
		encryptedVars.clear();
		isDatapoolEncrypted = false;
		if (dataSet != null) {
			encryptedVars = dataSet.getMetaData().getEncryptedColumns();
			isDatapoolEncrypted = (encryptedVars != null && !encryptedVars.isEmpty());
		}
	}

	/**
	 * Returns true if at least one variable has been encrypted
	 */
	public boolean getDatapoolEncryptionStatus() {
		// Recomputes the encryption state before answering.
		setDatasetEncryption();
		return isDatapoolEncrypted;
	}

	/**
	 * Returns the set of encrypted variable names.
	 */
	public Set<String> getEncryptedVariables() {
		// Recomputes the set of encrypted columns before returning it.
		setDatasetEncryption();
		return encryptedVars;
	}
	
	/**
	 * Deletes the temporary metadata file and then the temporary dataset file, clearing both
	 * references. Any exception, including one from a null reference, is logged, not thrown.
	 */
	private void deleteTempFiles() {
		try {
			if (tempDatasetFile.exists()) {
				if(tempMetadataFile.exists())
				{
					tempMetadataFile.delete();
					tempMetadataFile = null;
				}
				tempDatasetFile.delete();
				tempDatasetFile = null;
			}
		} catch (Exception e) {
			debug.stackTrace("Unable to remove dataset temp files. Some error occurred.", e, 2);
		}
	}
	
	/**
	 * Every failed check runs dpTermination before throwing. An exception caught by a dp* default
	 * variant therefore still leaves the dataset unloaded.
	 */
	private void logException(String message) {
		dpTermination(false);
		throw new DatapoolException(message);
	}
	
	private DataSet dataSet = null;
	private CursorOptions cursorOptions = null;
	private IDataSetCursor dataSetCursor = null;
	private DataSetRow dataSetRow = null;
	/**
	 * Header-start row whose cells dpValue reads as per-column class names.
	 */
	private DataSetRow typeDataSetRow = null;
	private boolean isDatapoolEncrypted = false;
	private static final String DPKEY_FILE = "dpDetails.ser";
	private boolean iteratorAlreadyInitialized = false;
	private IRowAccessAlgorithm rowIterator = null;
	/**
	 * Passed to every cursor this class opens. It is read from the key file for the original
	 * dataset's id.
	 */
	private String key;
	private boolean emptyDataSetRow = false;
	private Set<String> encryptedVars = new HashSet<>();
	/**
	 * Cache of column name to per-row values. Row reads fill it, setDataset overwrites it, and
	 * storeDataSet writes it to the files and clears it.
	 */
	private HashMap<String, DatsetColumnDetails> datasetKeyValuesMap = new HashMap<>();
	/**
	 * Row number of the cached current row. It indexes the values in datasetKeyValuesMap.
	 */
	private int currRowNum = 0;
	/**
	 * Dataset loaded from the source file, as opposed to dataSet, which is the temporary copy.
	 */
	private DataSet originalDataset = null;
	private File tempDatasetFile = null;
	private File tempMetadataFile = null;
	/**
	 * Fetch mode chosen from the iterator class name. Both cursors opened in initializeDataset use
	 * it.
	 */
	private DSFetchMode fetchMode = null;
	private static final FtDebug debug = new FtDebug("DataSetManager");
}
