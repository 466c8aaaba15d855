// Stand-in for the Eclipse TPTP (Hyades) datapool API type of the same name (TPTP is not served
// by any registry). Only the members the project calls, with the types its implementations use.
package org.eclipse.hyades.edit.datapool;

/** A cell whose value can be changed. */
public interface IDatapoolCell extends org.eclipse.hyades.execution.runtime.datapool.IDatapoolCell {
	void setCellValue(Object value);
	void setVariable(IDatapoolVariable variable);
}
