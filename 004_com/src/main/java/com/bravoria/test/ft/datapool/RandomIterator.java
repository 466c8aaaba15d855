package com.bravoria.test.ft.datapool;

import java.util.Random;

import org.eclipse.hyades.execution.runtime.datapool.IDatapoolRecord;

/**
 * <code>RandomIterator</code> exposes the methods that implement iterator
 * access to datapools, visiting the records of the equivalence class
 * in a random order.
 */
public class RandomIterator extends BaseDatapoolIterator {

	// The record indices in shuffled order
	
	int[] recordIndices = null;
	
	// The current index being processed - this is an offset into the
	// recordIndices array
	
	int current = 0;
	
	/**
	 * Return the Datapool record that is current from this iterator
	 */
	@Override
	public IDatapoolRecord dpCurrent ()
	{
		// The shuffled order is built once on first access and kept across dpReset, so a reset
		// replays the same order. Records added later are not included.
		if (recordIndices == null) {
		    // Initialize the record indices on the first access
		    
		    int recordCount = getEquivalenceClass().getRecordCount();
		    recordIndices = new int[recordCount];
		    for (int i = 0; i < recordCount; ++i) {
		        recordIndices[i] = i;
		    }
		  
		    
		    // Shuffle the array of indices
		    
		    Random random = new Random ();
		  
		    // Each pass swaps position i-1 with a random position below i, so every ordering is
		    // equally likely.
		    for (int i = recordCount; i > 1; --i) {
		        int other = random.nextInt (i);
		        
		        int temp = recordIndices[other];
		        recordIndices[other] = recordIndices[i - 1];
		        recordIndices[i - 1] = temp;
		    }
		}
		return getEquivalenceClass().getRecord(recordIndices[current]);
	}

	/**
	 * Return <code>true</code> if the iterator is at the end of the iterator scope
	 */
	@Override
	public boolean dpDone ()
	{
		// Completion is checked against the current record count, not the length of the shuffled
		// array.
		if (current >= getEquivalenceClass().getRecordCount()) {
		    return true;
		}
		return false;
	}

	/**
	 * Advance to the next item in the iteration scope.
	 */
	@Override
	public void dpNext ()
	{
	    current++;
	}

	/**
	 * Reset the iterator to the start of the associated equivalence class 
	 */
	@Override
	public void dpReset ()
	{
		this.current = 0;
	}
}
