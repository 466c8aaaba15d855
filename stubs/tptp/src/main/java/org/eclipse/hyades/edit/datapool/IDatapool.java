// Stand-in for the Eclipse TPTP (Hyades) datapool API type of the same name (TPTP is not served
// by any registry). Only the members the project calls, with the types its implementations use.
package org.eclipse.hyades.edit.datapool;

/** A datapool that can be changed. */
public interface IDatapool extends org.eclipse.hyades.execution.runtime.datapool.IDatapool {
	void setName(String name);
	void setId(String id);
	void setDescription(String description);
	String getDescription();
	IDatapoolVariable constructVariable();
	void appendVariable(IDatapoolVariable variable);
	void insertVariable(IDatapoolVariable variable, int beforeVariableIndex);
	void updateVariable(IDatapoolVariable variable, int variableIndex);
	void moveVariable(int sourceVariableIndex, int targetVariableIndex);
	void removeVariable(int variableIndex);
	IDatapoolEquivalenceClass constructEquivalenceClass();
	void setDefaultEquivalenceClassIndex(int equivalenceClassIndex);
	void appendEquivalenceClass(IDatapoolEquivalenceClass equivalenceClass);
	void insertEquivalenceClass(IDatapoolEquivalenceClass equivalenceClass, int beforeEquivalenceClassIndex);
	void updateEquivalenceClass(IDatapoolEquivalenceClass equivalenceClass, int equivalenceClassIndex);
	void moveEquivalenceClass(int sourceEquivalenceClassIndex, int targetEquivalenceClassIndex);
	void removeEquivalenceClass(int equivalenceClassIndex);
	void addDatapoolListener(IDatapoolListener listener);
	void removeDatapoolListener(IDatapoolListener listener);
}
