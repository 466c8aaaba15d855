// Stand-in for the Eclipse TPTP (Hyades) datapool API type of the same name (TPTP is not served
// by any registry). Only the members the project calls, with the types its implementations use.
package org.eclipse.hyades.execution.runtime.datapool;

/** A named group of records of a datapool. */
public interface IDatapoolEquivalenceClass {
	String getName();
	String getId();
	int getRecordCount();
	IDatapoolRecord getRecord(int recordIndex);
	IDatapool getDatapool();
}
