// Stand-in for the Eclipse TPTP (Hyades) datapool API type of the same name (TPTP is not served
// by any registry). Only the members the project calls, with the types its implementations use.
package org.eclipse.hyades.edit.datapool;

/** A suggested type that can be changed. */
public interface IDatapoolSuggestedType extends org.eclipse.hyades.execution.runtime.datapool.IDatapoolSuggestedType {
	void setSuggestedType(int type);
	void setEnumerationLiterals(String[] enumLiterals);
	void setSuggestedClassName(String suggestedClassName);
}
