// Stand-in for the Eclipse TPTP (Hyades) datapool API type of the same name (TPTP is not served
// by any registry). Only the members the project calls, with the types its implementations use.
package org.eclipse.hyades.execution.runtime.datapool;

/** Walks the records of one equivalence class of a datapool. */
public interface IDatapoolIterator {
	void dpInitialize(IDatapool datapool, int equivalenceClassIndex);
	void dpInitialize(IDatapool datapool);
	IDatapoolRecord dpCurrent();
	boolean dpDone();
	void dpNext();
	void dpReset();
	IDatapool getDatapool();
}
