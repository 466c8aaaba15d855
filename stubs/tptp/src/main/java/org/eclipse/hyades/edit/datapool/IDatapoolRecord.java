// Stand-in for the Eclipse TPTP (Hyades) datapool API type of the same name (TPTP is not served
// by any registry). Only the members the project calls, with the types its implementations use.
package org.eclipse.hyades.edit.datapool;

/** A record that can be changed. */
public interface IDatapoolRecord extends org.eclipse.hyades.execution.runtime.datapool.IDatapoolRecord {
	void appendCell(IDatapoolCell cell);
	void setCell(IDatapoolCell cell, int cellIndex);
}
