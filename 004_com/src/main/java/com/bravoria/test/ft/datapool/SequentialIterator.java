/*
 * Steps through the equivalence class's records by index from zero; dpNext advances the cursor and
 * dpReset rewinds it.
 */
package com.bravoria.test.ft.datapool;

import org.eclipse.hyades.execution.runtime.datapool.IDatapoolRecord;

/**
 * @invisible
 */
public class SequentialIterator extends BaseDatapoolIterator {

	int current = 0;

	public IDatapoolRecord dpCurrent() {
		if (current < getEquivalenceClass().getRecordCount())	
			return getEquivalenceClass().getRecord(current);
		return null;
	}

	public boolean dpDone() {
		// Done once current reaches the record count, so an empty class is done at once.
		if (current >= getEquivalenceClass().getRecordCount())	
			return true;
		return false;
	}

	public void dpNext() {
		current++;
	}

	public void dpReset() {
		current = 0;
	}
}
