package com.bravoria.test.ft.script;

import com.bravoria.test.ft.DatapoolException;
import com.bravoria.test.ft.datapool.DatapoolFactory;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.vp.IFtVerificationPoint;
import com.hcl.products.onetest.datasets.DataSet;
import com.hcl.products.onetest.datasets.DataSetRow;

import java.io.File;

import org.eclipse.hyades.execution.runtime.datapool.IDatapool;
import org.eclipse.hyades.execution.runtime.datapool.IDatapoolIterator;

/**
 * The datapool calls of a test script. A script's data come from a dataset (a CSV file, read
 * through a DataSetManager) or from a datapool file (read through DatapoolFactory and the iterator
 * class named for the script). The dp* calls fail until dpInitialization has run.
 */
public class DatapoolScriptSupport {
	/** Set while the script reads a dataset. */
	private DataSetManager dataSetManager = null;
	/** Set while the script reads a datapool. */
	private IDatapoolIterator datapoolIterator = null;
	/** Whether dpInitialization loaded the datapool, so that dpTermination unloads it. */
	private boolean datapoolLoaded = false;

	public DatapoolScriptSupport() {}

	/**
	 * Opens the script's data file: a datapool file (suffix rftdp) through DatapoolFactory, any
	 * other file as a dataset.
	 *
	 * @param equivalenceClassIndex the datapool's equivalence class to read, -1 for its default one
	 * @param iteratorClassName the iterator class, which for a dataset chooses the row order
	 */
	public void dpInitialization(File datapoolFile, int equivalenceClassIndex, Object iteratorClassName) {
		String iterator = iteratorClassName == null ? null : iteratorClassName.toString();
		if (datapoolFile != null && FileManager.getFileType(FileManager.getFileSuffix(datapoolFile.getName())) == FileManager.DATAPOOL_FILE) {
			IDatapool datapool = DatapoolFactory.get().load(datapoolFile, true);
			IDatapoolIterator it = DatapoolFactory.get().open(datapool, iterator);
			if (equivalenceClassIndex < 0)
				it.dpInitialize(datapool);
			else
				it.dpInitialize(datapool, equivalenceClassIndex);
			datapoolIterator = it;
			datapoolLoaded = true;
			dataSetManager = null;
		} else {
			DataSetManager manager = new DataSetManager();
			manager.dpInitialization(datapoolFile, iterator);
			dataSetManager = manager;
			datapoolIterator = null;
		}
	}

	/**
	 * Takes over a datapool already loaded (with an iterator, or the name of an iterator class) or
	 * a dataset (with its row access algorithm).
	 */
	public void dpInitialization(Object datapool, Object iterator) {
		if (datapool instanceof IDatapool) {
			IDatapoolIterator it = iterator instanceof IDatapoolIterator ? (IDatapoolIterator) iterator
					: DatapoolFactory.get().open((IDatapool) datapool, iterator == null ? null : iterator.toString());
			it.dpInitialize((IDatapool) datapool);
			datapoolIterator = it;
			datapoolLoaded = false;
			dataSetManager = null;
		} else {
			DataSetManager manager = new DataSetManager();
			manager.dpInitialization(datapool, iterator);
			manager.initializeDataset(((DataSet) datapool).getMetaData().getCurrentRow());
			dataSetManager = manager;
			datapoolIterator = null;
		}
	}

	private DataSetManager dataSet() {
		if (dataSetManager == null)
			throw new DatapoolException(Message.fmt("datapool.iterator.not_inited_in_script"));
		return dataSetManager;
	}

	/** Advances to the next record. */
	public void dpNext() {
		if (datapoolIterator != null)
			datapoolIterator.dpNext();
		else
			dataSet().dpNext();
	}

	/** Whether every record has been read. */
	public boolean dpDone() {
		if (datapoolIterator != null)
			return datapoolIterator.dpDone();
		return dataSet().dpDone();
	}

	/** Goes back to the first record. */
	public void dpReset() {
		if (datapoolIterator != null)
			datapoolIterator.dpReset();
		else
			dataSet().dpReset();
	}

	/** The value of the named variable in the current record. */
	public String dpString(String variableName) {
		if (datapoolIterator != null)
			return datapoolIterator.dpCurrent().getCell(variableName).getStringValue();
		return dataSet().dpString(variableName);
	}

	/** The value of the variable with the index (from 0) in the current record. */
	public String dpString(int variableIndex) {
		if (datapoolIterator != null)
			return datapoolIterator.dpCurrent().getCell(variableIndex).getStringValue();
		return dataSet().dpString(variableIndex);
	}

	public int dpInt(String variableName) {
		if (datapoolIterator != null)
			return datapoolIterator.dpCurrent().getCell(variableName).getIntValue();
		return dataSet().dpInt(variableName);
	}

	public Object dpValue(String variableName) {
		if (datapoolIterator != null)
			return datapoolIterator.dpCurrent().getCell(variableName).getCellValue();
		return dataSet().dpValue(variableName);
	}

	/** Closes the datapool or dataset the script read. */
	public void dpTermination(boolean terminatedByException) {
		if (datapoolIterator != null) {
			IDatapool datapool = datapoolIterator.getDatapool();
			DatapoolFactory.get().close(datapoolIterator);
			if (datapoolLoaded && datapool != null)
				DatapoolFactory.get().unload(datapool);
			datapoolIterator = null;
		} else if (dataSetManager != null) {
			dataSetManager.dpTermination(terminatedByException);
			dataSetManager = null;
		}
	}

	/** The row of the dataset the script is on, null when it reads no dataset. */
	public DataSetRow getDataSetRow() {
		return dataSetManager == null ? null : dataSetManager.getDataSetRow();
	}

	/** The dataset the script reads, null when it reads none. */
	public DataSet getDataSet() {
		return dataSetManager == null ? null : dataSetManager.getDataSet();
	}

	public void onAmbiguousRecognition(ITestObjectMethodState a0, TestObject[] a1, int[] a2) { }
	public void onObjectNotFound(ITestObjectMethodState a0) { }
	public void onRecognitionWarning(ITestObjectMethodState a0, TestObject a1, int a2) { }
	public void onSubitemNotFound(ITestObjectMethodState a0, TestObject a1, String a2) { }
	public void onUnexpectedActiveWindow(ITestObjectMethodState a0) { }
	public void onTestObjectMethodException(ITestObjectMethodState a0, TestObject a1) { }
	public void onVpFailure(IFtVerificationPoint a0) { }
}
