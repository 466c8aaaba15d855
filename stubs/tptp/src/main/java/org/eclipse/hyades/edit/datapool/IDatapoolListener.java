// Stand-in for the Eclipse TPTP (Hyades) datapool API type of the same name (TPTP is not served
// by any registry). Only the members the project calls, with the types its implementations use.
package org.eclipse.hyades.edit.datapool;

/** Told of each change made to a datapool. */
public interface IDatapoolListener {
	void variableAdded(IDatapool datapool, int newVariableIndex);
	void variableRemoved(IDatapool datapool, int variableIndex);
	void variableMoved(IDatapool datapool, int sourceVariableIndex, int targetVariableIndex);
	void variableChanged(IDatapool datapool, int variableIndex);
	void variableChanged(IDatapool datapool, int variableIndex, String oldName);
	void recordAdded(IDatapool datapool, int equivalenceClassIndex, int newRecordIndex);
	void recordRemoved(IDatapool datapool, int equivalenceClassIndex, int recordIndex);
	void recordMoved(IDatapool datapool, int equivalenceClassIndex, int sourceRecordIndex, int targetRecordIndex);
	void recordChanged(IDatapool datapool, int equivalenceClassIndex, int recordIndex);
	void cellChanged(IDatapool datapool, int equivalenceClassIndex, int recordIndex, int variableIndex);
	void equivalenceClassReordered(IDatapool datapool, int equivalenceClassIndex);
	void equivalenceClassAdded(IDatapool datapool, int newEquivalenceClassIndex);
	void equivalenceClassRemoved(IDatapool datapool, int equivalenceClassIndex);
	void equivalenceClassMoved(IDatapool datapool, int sourceEquivalenceClassIndex, int targetEquivalenceClassIndex);
	void equivalenceClassChanged(IDatapool datapool, int equivalenceClassIndex);
	void equivalenceClassChanged(IDatapool datapool, int equivalenceClassIndex, String oldName);
	void save(IDatapool datapool);
}
