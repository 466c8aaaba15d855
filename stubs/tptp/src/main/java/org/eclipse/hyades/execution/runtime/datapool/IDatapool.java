// Stand-in for the Eclipse TPTP (Hyades) datapool API type of the same name (TPTP is not served
// by any registry). Only the members the project calls, with the types its implementations use.
package org.eclipse.hyades.execution.runtime.datapool;

/** A table of test data: variables (columns) and equivalence classes holding records. */
public interface IDatapool {
	String getName();
	String getId();
	int getVariableCount();
	IDatapoolVariable getVariable(int variableIndex);
	int getVariableIndex(String variableName);
	int getVariableIndexById(String variableId);
	int getEquivalenceClassCount();
	IDatapoolEquivalenceClass getEquivalenceClass(int index);
	int getDefaultEquivalenceClassIndex();
	int getEquivalenceClassIndex(String equivalenceClassName);
	int getEquivalenceClassIndexById(String equivalenceClassId);
}
