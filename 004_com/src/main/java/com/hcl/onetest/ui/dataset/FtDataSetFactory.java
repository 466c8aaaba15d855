package com.hcl.onetest.ui.dataset;

import com.hcl.products.onetest.datasets.DataSet;
import com.hcl.products.onetest.datasets.DataSetException;
import com.hcl.products.onetest.datasets.DataSetFactory;
import com.hcl.products.onetest.datasets.DataSetMetadata;
import com.hcl.products.onetest.datasets.DataSetRow;
import com.hcl.products.onetest.datasets.IDataSetCursor;
import com.hcl.products.onetest.datasets.IRowAccessAlgorithm;
import com.hcl.products.onetest.datasets.options.CursorOptions;
import com.hcl.products.onetest.datasets.options.DSAccessMode;
import com.hcl.products.onetest.datasets.options.DSFetchMode;
import com.hcl.products.onetest.datasets.options.DSOpenMode;
import com.hcl.products.onetest.datasets.util.DataSetUtil;
import com.bravoria.test.ft.datapool.RandomIterator;
import com.bravoria.test.ft.ui.jfc.MessageDialog;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Lazily created singleton wrapping dataset load, save and column-type access; get() is not
 * synchronized.
 */
public class FtDataSetFactory {
	private static FtDataSetFactory theDatasetFactory = null;
	private static IteratorClassName[] iteratorClassNames = null;
	private static final FtDebug debug = new FtDebug("dataset");
	private static final String COLUMN_PREFIX = "Column";
	/**
	 * Name of the first column of a newly constructed dataset.
	 */
	private static final String COLUMN_NAME = "Column1";
	/**
	 * Used to access the single instance of the FtDatasetFactory
	 * 
	 * @return FtDatasetFactory
	 */
	public static FtDataSetFactory get() {
		if (theDatasetFactory == null) {
			theDatasetFactory = new FtDataSetFactory();
		}
		return theDatasetFactory;
	}

	protected FtDataSetFactory() {
	}

	public DataSet load(File dsFile, boolean sharedInstance) {
		String path = dsFile.getPath();
		DataSet result = DataSetFactory.getDataSet(path);
		return result;
	}

	public void unload(DataSet dataset) {

	}

	public void unload(IDataSetCursor cursor) {
		cursor.close();
	}

	public String getLoadFileName(DataSet dataset) {
		return DatasetUtil.getDataSetPathFromDataSet(dataset);
	}

	public IRowAccessAlgorithm open(DataSet dataset, String iteratorClassName) {
		return open(dataset, iteratorClassName, true);
	}

	/**
	 * The shareDatapoolIterator flag has no effect; only the iterator class name chooses the fetch
	 * mode.
	 */
	public IRowAccessAlgorithm open(DataSet dataset, String iteratorClassName, boolean shareDatapoolIterator) {
		DSFetchMode fetchMode = getFetchModeForDataSet(iteratorClassName);
		CursorOptions co = new CursorOptions(DSOpenMode.PRIVATE, DSAccessMode.READWRITE, fetchMode, false, true, null);
		return dataset.getRowIterator(co);
	}

	/**
	 * Only the random iterator maps to SHUFFLED; null or any other name is SEQUENTIAL.
	 */
	public DSFetchMode getFetchModeForDataSet(String iteratorClassName) {
		DSFetchMode fetchMode = DSFetchMode.SEQUENTIAL; // default
		if (iteratorClassName != null && iteratorClassName.equals(RandomIterator.class.getName())) {
			fetchMode = DSFetchMode.SHUFFLED;
		}

		return fetchMode;
	}

	public void close(IDataSetCursor cursor) {
		cursor.close();
	}

	public boolean iteratorExists(DataSet dataset) {
		return true;
	}

	
	/**
	 * Create an new csv-file and load it into a corresponding DataSet.
	 * Uses a single column and two rows.
	 * 
	 * @param folder
	 * @param filename
	 * @return DataSet     The loaded DataSet
	 */
	public DataSet constructDataset(String folder, String filename) {
		return constructDataset(folder, filename, /*columns=*/1, /*rows=*/2);
	}

	/**
	 * Create an new csv-file and load it into a corresponding DataSet.
	 * Generates a csv file with the given number of columns and rows. 
	 * The column names are "Column1", "Column2" and so on. 
	 * 
	 * @param folder
	 * @param filename
	 * @param columns number of columns to create
	 * @param rows number of rows to create
	 * @return DataSet     The loaded DataSet
	 */
	public DataSet constructDataset(String folder, String filename, int columns, int rows) {
		// The file is created with Column1, Column2 ... headers before the dataset is loaded.
		String csvfile = new File(folder, filename).getAbsolutePath();
		// create a sample CSV file
		DataSetUtil.createCSVFile(csvfile, columns, rows, COLUMN_PREFIX);
		// create a CSVDataSet of the CSV File
		DataSet dataset = DataSetFactory.getDataSet(csvfile);
		
		// Only the first column gets a type, even when more columns are built.
		setVariableType(dataset, COLUMN_NAME, String.class.getCanonicalName());
		// must refresh meta data
		dataset.refreshMetaData();

		DataSetMetadata dsm = dataset.getMetaData();
		dsm.setDataStartRow(DatasetUtil.DEFAULT_DATASET_START_ROW);
		// Total rows is set to 1 whatever row count was asked for.
		dsm.setTotalRows(1);
		dsm.persistMetaData();
		return dataset;
	}

	public DataSet loadForEdit(File dsFile, boolean sharedInstance) {
		return DataSetFactory.getDataSet(dsFile.getAbsolutePath());
	}

	/**
	 * Attempt to save an open DataSet. This may fail if another cursor is in use.
	 * 
	 * @param dataset the DataSet to save
	 * @return false if the save failed
	 */
	public boolean save(DataSet dataset) {
		try {
			CursorOptions co = new CursorOptions(DSOpenMode.PRIVATE, DSAccessMode.OVERWRITE, DSFetchMode.SEQUENTIAL,
					false, true, null);
			IDataSetCursor cursor = dataset.getCursor(co);
			cursor.reset();
			cursor.save();
			cursor.close();
			return true;
		} catch (DataSetException e) {
		}
		return false;
	}

	public void saveAs(DataSet dataset, File dsFile) {
		try {
			String path = DatasetUtil.getDataSetPathFromDataSet(dataset);
			Files.copy(Paths.get(path), dsFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns an array of datapool iterator class names. Each contained in an
	 * object which supplies the supported class name and a localized description of
	 * that iterator.
	 * 
	 * @return IteratorClassName[] Array of supported iterators
	 */
	public IteratorClassName[] getIteratorClassNames() {
		if (iteratorClassNames == null) {
			iteratorClassNames = new IteratorClassName[] {
					new IteratorClassName("com.bravoria.test.ft.datapool.SequentialIterator",
							Message.fmt("datapool.iterator.sequential")),
					new IteratorClassName("com.bravoria.test.ft.datapool.RandomIterator",
							Message.fmt("datapool.iterator.random")) };
		}
		return iteratorClassNames;
	}

	/*
	 * A struct-like object which supplies:
	 * 
	 * - the class name of a custom iterator - a description to display for that
	 * iterator in UI selections See the getIteratorClassNames() methods
	 */
	public static class IteratorClassName {
		String name = null;
		String description = null;

		public IteratorClassName(String name, String description) {
			this.name = name;
			this.description = description;
		}

		public String getName() {
			return name;
		}

		public String getDescription() {
			return description;
		}

		public String toString() {
			return description;
		}
	}

	/**
	 * The cursor is never closed here, and read failures return null.
	 */
	public List<DataSetRow> getDataSetRecord(DataSet dataSet, int start, int end) {
		if (dataSet == null) {
			return null;
		}
		try {
			CursorOptions dso = new CursorOptions(DSOpenMode.PRIVATE, DSAccessMode.OVERWRITE, DSFetchMode.SEQUENTIAL,
					false, false, "");
			IDataSetCursor dst = dataSet.getCursor(dso);
			return dst.getRows(start, end);
		} catch (DataSetException e) {
			debug.stackTrace("Error in getting dataset record", e, 0);
		}
		return null;
	}

	public String addVariable(String fileLocation, String column, String initialValue) {
		addVariable(fileLocation, column, initialValue, null);
		return null;
	}
	
	/**
	 * The type row is written while the data start row is set to the header row, and the default
	 * is restored afterwards; a failure between the two leaves the header start row saved.
	 */
	public void addVariable(String fileLocation, String column, String initialValue, String[] enumLiterals) {
		try {
			if (isDatasetOpenedInEditor(fileLocation)) {
				return;
			}

			// the column type is stored as a plain string in the type row
			String type = encodeType(enumLiterals);
			DataSet dataset = DataSetFactory.getDataSet(fileLocation);
			
			DataSetMetadata dsm = dataset.getMetaData();
			// temporarily start data at the type row so it can be written
			dsm.setDataStartRow(DatasetUtil.HEADER_DATASET_START_ROW);
			dsm.persistMetaData();
			
			//add the column to dataset
			DataSetUtil.addColumn(fileLocation, column, type);
			
			CursorOptions dso = new CursorOptions(DSOpenMode.PRIVATE, DSAccessMode.OVERWRITE, DSFetchMode.SEQUENTIAL,
					false, false, "");
			try {
				IDataSetCursor dst = dataset.getCursor(dso);
				long totRows = dst.getTotalRows();
				// A dataset holding only the type row gets an empty data row, so the initial value
				// in row 2 has a cell to go into.
				if(totRows==1) {
					dst.addRow((int)totRows+1, Collections.singletonList(""), true);
					dst.save();
				}
				dst.close();
				DataSetUtil.setColumnValue(fileLocation, 2,  column, initialValue);
				
				dsm = dataset.getMetaData();
				dsm.setDataStartRow(DatasetUtil.DEFAULT_DATASET_START_ROW);
				dsm.persistMetaData();
				
			} catch (DataSetException e) {
				e.printStackTrace();
			}
		} catch (DataSetException e) {
			debug.stackTrace("Error in adding variable", e, 0);
		}
	}

	/**
	 * Example: {"A","B"} encodes to "[ENUMERATION[A|B]]"; null or empty gives the String class
	 * name.
	 */
	private static String encodeType(String[] enumLiterals) {
		if (enumLiterals == null || enumLiterals.length == 0) {
			return String.class.getCanonicalName();
		}
		StringBuilder sb = new StringBuilder();
		sb.append("[ENUMERATION[");
		for (int i = 0; i < enumLiterals.length; i++) {
			if (i != 0) {
				sb.append("|");
			}
			sb.append(enumLiterals[i]);
		}
		sb.append("]]");
		return sb.toString();
	}

	public void setVariableType(DataSet dataset, String columnName, String[] type) {
		if (type == null || columnName == null || dataset == null) {
			return;
		}

		String eType = encodeType(type);
		setVariableType(dataset, columnName, eType);
	}

	public String getVariableType(DataSet dataset, String columnName, String key) {
		if (dataset == null || columnName == null) {
			return null;
		}

		CursorOptions dso = new CursorOptions(DSOpenMode.PRIVATE, DSAccessMode.READ, DSFetchMode.SEQUENTIAL, false,
				false, "");

		// Row 1 is read while the start row points at the type row; on any exception null is
		// returned and the header start row may stay saved.
		try {
			DataSetMetadata dsm = dataset.getMetaData();
			dsm.setDataStartRow(DatasetUtil.HEADER_DATASET_START_ROW);
			dsm.persistMetaData();
			IDataSetCursor dst = dataset.getCursor(dso, key, true);
			List<DataSetRow> dsrList = dst.getRows(1, 1, false);
			String retVal = dsrList.get(0).getValue(columnName);
			dst.close();
			dsm = dataset.getMetaData();
			dsm.setDataStartRow(DatasetUtil.DEFAULT_DATASET_START_ROW);
			dsm.persistMetaData();
			return retVal;
		} catch (Exception dse) {

		}
		return null;
	}

	public void setVariableType(DataSet dataset, String columnName, String eType) {
		if (eType == null || columnName == null || dataset == null) {
			return;
		}

		CursorOptions dso = new CursorOptions(DSOpenMode.PRIVATE, DSAccessMode.OVERWRITE, DSFetchMode.SEQUENTIAL,
				false, false, "");

		// The same temporary start row switch as getVariableType; failures are ignored silently.
		try {
			DataSetMetadata dsm = dataset.getMetaData();
			// temporarily start data at the type row so it can be written
			dsm.setDataStartRow(DatasetUtil.HEADER_DATASET_START_ROW);
			dsm.persistMetaData();
			IDataSetCursor dst = dataset.getCursor(dso);
			dst.setColumnValue(1, columnName, eType);
			dst.save();
			dst.close();
			dsm = dataset.getMetaData();
			dsm.setDataStartRow(DatasetUtil.DEFAULT_DATASET_START_ROW);
			dsm.persistMetaData();
		} catch (DataSetException dse) {

		}
	}

	/**
	 * Checks for a lock by renaming the file to a random name and back; a failed rename shows a
	 * dialog and reports the file as open.
	 */
	public static boolean isDatasetOpenedInEditor(String dataset) {
		if (dataset == null) {
			return false;
		}

		File datasetFile = new File(dataset);
		if (!datasetFile.exists()) {
			return false;
		}

		try {
			File renamedFile = new File(datasetFile.getParent(), UUID.randomUUID().toString());
			if (!datasetFile.renameTo(renamedFile)) {
				MessageDialog.show(new Object[] { Message.fmt("dataset.edit.when.open.in.browser") },
						Message.fmt("product.error_title"), 1, 1, null, false);
				return true;
			}

			// If renaming back fails, a move is attempted; if that also fails the exception is
			// treated as the file being open.
			if (!renamedFile.renameTo(datasetFile)) {
				Files.move(renamedFile.toPath(), datasetFile.toPath());
			}
			return false;

		} catch (Exception ex) {

		}
		// Any exception is treated as the file being open.
		return true;
	}

}
