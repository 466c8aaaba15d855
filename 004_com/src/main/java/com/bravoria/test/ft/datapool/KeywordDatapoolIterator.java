package com.bravoria.test.ft.datapool;

import com.bravoria.test.ft.util.Message;

import java.util.Hashtable;
import java.util.Map;

import org.eclipse.hyades.execution.runtime.datapool.DatapoolException;
import org.eclipse.hyades.execution.runtime.datapool.IDatapoolCell;
import org.eclipse.hyades.execution.runtime.datapool.IDatapoolRecord;

/**
 * <code>KeywordDatapoolIterator</code> exposes the methods that implement iterator
 * access to datapools intended for use in keyword-driven testing.  It provides
 * index and scoping control over the records, and can map keyword names to
 * datapool column names.
 */
public class KeywordDatapoolIterator extends BaseDatapoolIterator 
{
	int[] recordIndices = null;
	int number = 0;
	int current = 0;
	Map keywordColumnMap = null;

	/** Set the iterator to be a list of arbitrary running sequence of
	 * indicee numbers. Zero indicates the first element.
	 * 
	 * @param indices the running number list of record indices
	 */
	public void setIterator (int []indices)
	{
	    this.recordIndices = indices;
	    // The iteration count becomes the number of indices; a later setNumber can change it.
	    number = indices.length;
	}
	 
	/**
	 * Sets the number of iterations for this iterator.
	 */
	public void setNumber (int number)
	{
	    this.number = number;
	}
	 
	/**
	 * Returns the number of records in the datapool
	 * @return the number of records in the datapool
	 */
	public int getRecordCount ()
	{
		return getEquivalenceClass ().getRecordCount ();
	}

	/**
	 * Return the Datapool record that is current from this iterator
	 */
	@Override
	public IDatapoolRecord dpCurrent ()
	{
	    if (recordIndices != null) {
	        // With an index list, current is a position in that list, and the record index is read
	        // from it.
	        return getEquivalenceClass().getRecord(recordIndices[current]);
	    } else {
	        return getEquivalenceClass().getRecord(current);
	    }
	}

	/**
	 * Return <code>true</code> if the iterator is at the end of the iterator scope
	 */
	@Override
	public boolean dpDone ()
	{
		// Iteration stops at the smaller of number and the record count. number starts at 0, so
		// without setNumber or setIterator the iterator is done at once.
		if (current < number && current < getEquivalenceClass().getRecordCount()) {
		    return false;
		}
		return true;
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
	
	public void setKeywordColumnMap(Hashtable map) 
	{
		this.keywordColumnMap = map;
	}
	
	@Override
	public IDatapoolCell getCell(String variablename) 
	{
		int index = -1;
		String columnname = variablename;
		
		if (keywordColumnMap != null) {
			// A keyword with no mapping, or used when no map is set, is looked up as a column name
			// itself. An unknown column throws.
			columnname = (String) keywordColumnMap.get(variablename);
		}
		
		if (columnname == null)
			columnname = variablename;
	
		index = datapool.getVariableIndex(columnname);
		if (index < 0) {
			throw new DatapoolException (Message.fmt("datapool.iterator.variable_name_not_found",columnname));
		}
		
		return this.getCell(index);
	}
	

}
