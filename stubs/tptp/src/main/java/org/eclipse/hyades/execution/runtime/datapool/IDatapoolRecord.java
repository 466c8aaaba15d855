// Stand-in for the Eclipse TPTP (Hyades) datapool API type of the same name (TPTP is not served
// by any registry). Only the members the project calls, with the types its implementations use.
package org.eclipse.hyades.execution.runtime.datapool;

/** One row of a datapool: a cell per variable. */
public interface IDatapoolRecord {
	int getCellCount();
	IDatapoolCell getCell(int cellIndex);
	IDatapoolCell getCell(String variableName);
	IDatapoolEquivalenceClass getEquivalenceClass();
}
