// Stand-in for the Eclipse TPTP (Hyades) datapool API type of the same name (TPTP is not served
// by any registry). Only the members the project calls, with the types its implementations use.
package org.eclipse.hyades.edit.datapool;

/** A datapool variable that can be changed. */
public interface IDatapoolVariable extends org.eclipse.hyades.execution.runtime.datapool.IDatapoolVariable {
	void setName(String name);
	void setId(String id);
	void setSuggestedType(IDatapoolSuggestedType suggestedType);
}
