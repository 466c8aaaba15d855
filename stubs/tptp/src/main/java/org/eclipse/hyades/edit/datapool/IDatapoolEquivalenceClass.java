// Stand-in for the Eclipse TPTP (Hyades) datapool API type of the same name (TPTP is not served
// by any registry). Only the members the project calls, with the types its implementations use.
package org.eclipse.hyades.edit.datapool;

/** An equivalence class that can be changed. */
public interface IDatapoolEquivalenceClass extends org.eclipse.hyades.execution.runtime.datapool.IDatapoolEquivalenceClass {
	void setName(String name);
	void setId(String id);
	IDatapoolRecord constructRecord();
	IDatapoolRecord constructRecord(Object[] elements);
	void insertRecord(IDatapoolRecord data, int insertBefore);
	void appendRecord(IDatapoolRecord record);
	void replaceRecord(IDatapoolRecord record, int recordIndex);
	IDatapoolRecord removeRecord(int recordIndex);
	void moveRecord(int sourceRecordIndex, int targetRecordIndex);
	void reorder(int[] recordOrder);
}
