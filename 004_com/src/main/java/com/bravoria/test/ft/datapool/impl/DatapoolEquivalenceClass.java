package com.bravoria.test.ft.datapool.impl;

import com.bravoria.test.ft.script.State;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.awt.Color;
import java.util.Vector;

import org.eclipse.hyades.edit.datapool.IDatapoolCell;
import org.eclipse.hyades.edit.datapool.IDatapoolEquivalenceClass;
import org.eclipse.hyades.edit.datapool.IDatapoolRecord;
import org.eclipse.hyades.edit.datapool.IDatapoolVariable;
import org.eclipse.hyades.execution.runtime.datapool.DatapoolException;
import org.eclipse.hyades.execution.runtime.datapool.IDatapool;
import org.eclipse.hyades.models.common.datapool.impl.DPLEquivalenceClassImpl;

/**
 * Class for representing a Datapool equivalence class within the Datapool API.  Datapool equivalence
 * classes are collections of records within a Datapool file.  Each Datapool file can have 1 or more
 * equivalence classes.  Each equivalence class has a name, an id and a description.
 * Each equivalence class within a Datapool consists of a collection of records.
 */

public class DatapoolEquivalenceClass extends DPLEquivalenceClassImpl implements IDatapoolEquivalenceClass {
    /**
     * A collection of records within a datapool; each record keeps its own index in sync with its
     * position in the records vector.
     */
    public static final FtDebug debug = new FtDebug("datapool");
    
    
	
    // caller (i.e., DataPool)
	private Datapool datapool = null;
	private Vector<IDatapoolRecord> records = null;    //  of DatapoolRecord
	
    //updated by a call to datapool
    //post reordering of datapool equiv class so updates could be fired..
    int datapoolEquivalenceClassIndex = -1 ;

	/**
	 * Default constructor : Constructs a new Datapool equivalence class object.   
	 * The equivalence class does not have a name or id set upon construction.  The equivalence class 
	 * will be "lazy loaded" for name and id when it is added to a             Datapool file.  
	 */
	public  DatapoolEquivalenceClass () {
		records = new Vector<IDatapoolRecord>(128);
	}
	
	/**
	 * @param name          User-supplied name for specified equivalence class.
	 * @param id            Unique identifier for specified equivalence class.
	 * @param description   User-supplied description for specified equivalence class.
	 * @param records       A Vector of IDatapoolRecord instances that comprise the specified equivalence class.
	 * 
	 * @invisible
     */
	protected DatapoolEquivalenceClass(String name, String id, String description, Vector<IDatapoolRecord> records) {
		setName(name);
		setId(id);
		setDescription(description);
		this.records = records;
	}
	
	protected Vector<IDatapoolRecord> getDatapoolRecords() {
		return records;
	}
	
	/**
	 * Set the name for the equivalence class
	 * 
	 * @param name - name to be given to the equivalence class
	 */
	public void setName(String name) {
		// The old name is passed to listeners and to the datapool's name lookup, so it has to be
		// read before the set.
		String oldName = getName();  // must save before set
		super.setName(name);
		
		if (datapool != null) {
			datapool.fireEquivalenceClassChanged(datapoolEquivalenceClassIndex, oldName);
			datapool.updateEquivalenceClassName(this, oldName);
		}
	}

	public void setId(String id) {
		String oldId = getId();  // must save before set
		super.setId(id);
		
		if (datapool != null)
			datapool.updateEquivalenceClassId(this, oldId);
		}
	
	/**
	 * Constructs a new Datapool record object with no initialization values.
	 * 
	 * @return IDatapoolRecord instance
	 */
	public IDatapoolRecord constructRecord() {
		return constructRecord(null);
	}

	/**
	 * Constructs a new Datapool record object belonging to this Datapool equivalence class.
	 * The record is not added to the equivalence class.
	 * 
	 * @param   elements    A collection of initialization values.  Elements can correspond to values stored
     *                      in the corresponding Datapool's <code>DatapoolVariable</code> instances.
	 * @return IDatapoolRecord instance
	 * 
	 */
	public IDatapoolRecord constructRecord(Object[] elements) {
		// Needs an attached datapool, because the columns come from its variables; without one
		// this throws NullPointerException.
		Datapool datapool = (Datapool) getDatapool();
		Vector<IDatapoolVariable> variables = datapool.getVariables();
		int i, columnCount = getDatapool().getVariableCount();
		int len = elements != null ? elements.length : 0;
		Vector<IDatapoolCell> cells = new Vector<IDatapoolCell>((len > 128 ? len : 128)); // start big!
		DatapoolVariable variable;
		Object element;
        boolean isOpenedByEditor = datapool.isOpenedByEditor();
		
		// Extra elements beyond the number of columns are dropped.
		if (len > columnCount)
			len = columnCount;
		
		// Fill in the cells, only if there is an element for the column
		for (i=0 ; i < len ; i++) {
			variable = (DatapoolVariable) variables.elementAt(i);
			element = elements[i];
			// In the editor, an empty entry in a non-string column is replaced by that type's
			// default so it can be edited as a typed value.
			if (isOpenedByEditor && ("".equals(element) && ! isString(variable))) {
                element = getDefaultValue(variable);
            }
			cells.addElement(new DatapoolCell(variable, element));
		}
		
		// Fill in any remaining cells with "blank" cells
		for (i=len ; i < columnCount ; i++) {
			variable = (DatapoolVariable) variables.elementAt(i);
			cells.addElement(
				new DatapoolCell(
					variable, 
					(isOpenedByEditor)? getDefaultValue(variable) : null));
		}
		
		DatapoolRecord result = new DatapoolRecord(cells);
		DatapoolCell cell;
		// Back-links let cell edits fire cellChanged with the correct record and column.
		for (i=0 ; i<columnCount ;  i++ ){
		    cell = (DatapoolCell) result.getCell(i);
		    cell.setCellRecord(result);
            cell.setCellIndex(i);
		}
		
		result.setEquivalenceClass(this);
		return result;
	}
    private boolean isString(final DatapoolVariable variable) {
        if (variable == null || variable.getSuggestedType() == null)
            return true;

        final DatapoolSuggestedType suggestedType = (DatapoolSuggestedType) variable.getSuggestedType();
        final String type = suggestedType.getSuggestedClassName();

        // Strings count as string columns only when the suggested type code is 0 or 3; a missing
        // variable or suggested type also counts as a string column.
        if ((type == null) || type.equals("java.lang.String") || (type.equals(".String")))
        	switch (suggestedType.getSuggestedType()) {
        	case 0:
        	case 3:
        		return true;
			default:
        		break;
        	}
        return false;
    }
    
	/**
	 * Gives the editor's starting value for a column: zero for Number types, FALSE,
	 * State.notSelected(), RED, or the result of a no-argument constructor. When that yields
	 * nothing, the suggested type code decides.
	 */
	private Object getDefaultValue(DatapoolVariable variable) {
		Object result = null;
		
		if (variable == null || variable.getSuggestedType() == null)
			return result;
		try {
			String type = variable.getSuggestedType().getSuggestedClassName();
            if (type != null && !type.equals("")) {
                if (type.equals("String"))
                    type = "java.lang.String";
                if (type.equals("Boolean"))
                	type = "java.lang.Boolean";
    			Class<?> cls = FtReflection.loadClassExt(type, this.getClass().getClassLoader());
                // String columns skip the constructor, so that the fallback below turns them into
                // "".
                if (type.equals("java.lang.String")) {
                    result = null;
                } else if (Number.class.isAssignableFrom(cls)) {
                    result = FtReflection.invokeConstructor(cls, new Object[] {"0"}, new Class[] {String.class});                
                } else if (type.equals("java.lang.Boolean")) {
                	result = Boolean.FALSE;
                } else if (type.equals("com.bravoria.test.ft.script.State")) {
                	result = State.notSelected();
                } else if (type.equals("java.awt.Color")) {
                	result = Color.RED;
                } else {
                    result = FtReflection.invokeConstructor(cls, null, null);
                }
            }
    		if (result == null) {
    			// fall back on the suggested type code
    			int typeCode = variable.getSuggestedType().getSuggestedType();
    			switch (typeCode) {
    			case  0: result = "" ; break;
    			case  1: result = new Long(0); break;
    			case  2: result =  Boolean.FALSE; break;
    			case  3: 
    				{
    					String[] enums = variable.getSuggestedType().getEnumerationLiterals();
    					// Enumerations default to their first literal.
    					if (enums != null && enums.length > 0)
    						result = enums[0];
    					else
    						result = "";
    				} 
    				break;
    			default: break;
    			}
    		}
    		if (result == null && type.equals("java.lang.String"))
                result = "";
  		} catch  (Exception e) {
  			if (FtDebug.DEBUG)
  				debug.stackTrace("Exception initializing datapool record", e, 2);
  		}
		return result;
	}
	
	/**
	 * Inserts the specified Datapool record object as a new record within this Datapool equivalence class
	 * at the specified location.
	 * 
	 * @param   data            An IDatapoolRecord instance to be inserted into this equivalence class.
     * @param   insertBefore    Index of record before which the Datapool record will be inserted.
	 */
	public void insertRecord(IDatapoolRecord data, int insertBefore) {
		if (insertBefore < 0)
			throwIndexException(insertBefore, "insertRecord");
		// An index at or past the end appends the record, so there is no upper bound check here.
		if (insertBefore >= getRecordCount())
			appendRecord(data);
		else {
			records.insertElementAt(data, insertBefore);
			((DatapoolRecord)data).setEquivalenceClass(this);
			// Every record from the insertion point to the end has shifted by one and needs a new
			// index.
			updateRecordIndices(insertBefore, getRecordCount() - 1);
			getDatapoolImpl().fireRecordAdded(datapoolEquivalenceClassIndex, insertBefore);
		}
	}
	
	/**
	 * Appends the specified Datapool record object as a new last record within this Datapool equivalence class.
	 * 
	 * @param   record   The specified IDatapoolRecord instance to be appended to this equivalence class.
	 */
	public void appendRecord(IDatapoolRecord record) {
		records.addElement(record);
		((DatapoolRecord)record).setEquivalenceClass(this);
		((DatapoolRecord)record).setRecordIndex(getRecordCount() - 1);
		getDatapoolImpl().fireRecordAdded(datapoolEquivalenceClassIndex, getRecordCount() - 1);
	}
	
	/**
	 * Replaces the existing Datapool record specified at the record index with the specified
	 * <code>IDatapoolRecord</code> instance.
	 * 
	 * @param record IDatapoolRecord instance that will be installed at the specified record index.
     * @param recordIndex Integer record index specifying location of IDatapoolRecord instance to be
     * replaced with the record passed in as the first parameter of this method call.
	 */
	public void replaceRecord(IDatapoolRecord record, int recordIndex) {
		if (recordIndex < 0 || recordIndex >= getRecordCount())
			throwIndexException(recordIndex, "replaceRecord");
		DatapoolRecord old = (DatapoolRecord) records.elementAt(recordIndex);
		// The replaced record is detached so that it no longer points at this class.
		old.setEquivalenceClass(null);
		records.setElementAt(record, recordIndex);
		((DatapoolRecord)record).setEquivalenceClass(this);
		((DatapoolRecord)record).setRecordIndex(recordIndex);
		getDatapoolImpl().fireRecordChanged( datapoolEquivalenceClassIndex, recordIndex);
	}
	
	
	/**
	* Removes the <code>IDatapoolRecord</code> at the specified record index.
	* 
	* @return DatapoolRecord instance that was previously at the specified record index.
	*/
	public IDatapoolRecord removeRecord(int recordIndex)  {
		if (recordIndex < 0 || recordIndex >= getRecordCount())
			throwIndexException(recordIndex, "removeRecord");
		IDatapoolRecord removed = records.elementAt(recordIndex);
		((DatapoolRecord)removed).setEquivalenceClass(null);
		records.removeElementAt(recordIndex);
		// Records after the removed one shift down by one.
		updateRecordIndices(recordIndex, getRecordCount() - 1);
		getDatapoolImpl().fireRecordRemoved( datapoolEquivalenceClassIndex, recordIndex);
		return removed;
	}

	/**
	* Rearranges (reorders) the records specified by this equivalence class based on the integer record index
	* values specified in the input <code>int</code> record order array.  Invalid <code>int</code> values 
	* are those that do not correspond to a valid record index value, are null, or have an <code>int</code> 
	* array length different from the record count held by the equivalence class object.
	* 
	*@param recordOrder A specified array of integers corresponding to unique record index values (0 to
	* the record count of this equivalence class - 1).  All values in the record order array must be unique,
	* each must correspond to index values in the range 0 to the record count of the equivalence class - 1.
	* The array must be the same length as the record count held by the equivalence class object.
	*/
	public void reorder(int[] recordOrder) {
		if (recordOrder == null)
			throw new DatapoolException(  Message.fmt("datapool.null_record_order"));
		               
		int size = records.size();
		if (recordOrder.length != size)
			throw new DatapoolException(  Message.fmt("datapool.record_order_length_invalid", 
                                                      new Integer(size),new Integer(recordOrder.length)));
		
		int i, next;
		boolean[] hit = new boolean[size];
		for (i=0; i < size; i++)
			hit[i] = false;
		
		Vector<IDatapoolRecord> newSet = new Vector<IDatapoolRecord>((size > 64 ? size : 64));
		
		for (i=0; i < size; i++) {
			next = recordOrder[i];
			if (next < 0 || next >= size)
				throwIndexException(next, "reorder");
			// A repeated index is rejected; together with the length check this makes the array a
			// permutation.
			if (hit[next])
				throw new DatapoolException(
                    Message.fmt("datapool.record_order_invalid_reuse", new Integer(next)));
			hit[next] = true;
			newSet.addElement(records.elementAt(next));
		}
		
		records = newSet;
		updateRecordIndices(0, getRecordCount() - 1);
		 getDatapoolImpl().fireDatapoolReordered( datapoolEquivalenceClassIndex);
	}
	
	/**
	* Returns the number of records contained within this equivalence class.
	* 
	*@return Integer containing the number Datapool record objects contained within
	* this Datapool equivalence class.
	*/
	public int getRecordCount() {
		return records.size();
	}
	
	 /**
	  * Returns the <code>IDatapoolRecord</code> instance at the specified record position.
	  * 
	  * @param record Record index position within the equivalence class.
	  * @return IDatapoolRecord instance corresponding to requested record.
	  */
	public org.eclipse.hyades.execution.runtime.datapool.IDatapoolRecord getRecord(int record) {
		if (record < 0 || record >= getRecordCount() )
			throwIndexException(record, "getRecord");
		return (DatapoolRecord) records.elementAt(record);
	}
	   /**
	   * Move a record to a new location.   
	   * 
	   * @param sourceRecordIndex record index of the source record
	   * @param targetRecordIndex The targeted index for the moved record prior to the move.  
	   * If targetRecordIndex > the number of records, the record will become the last record.
	   */
	public void moveRecord(int sourceRecordIndex, int targetRecordIndex) {
		int size = getRecordCount();
		if (sourceRecordIndex < 0 || sourceRecordIndex >= size)
			throwIndexException(sourceRecordIndex, "moveRecord");
		if (targetRecordIndex < 0)
			throwIndexException(targetRecordIndex,  "moveRecord");

		// After the removal the indexes are based on the shortened list, so inserting at
		// targetRecordIndex places the record at that final position. Targets beyond the end are
		// clamped to the last position.
		IDatapoolRecord tmpRecord = records.elementAt(sourceRecordIndex);
		records.removeElementAt(sourceRecordIndex);
		// If the index where we are going to move it to is greater than the number
		// of elements currently held by this equivalence class, add it at the end.
		// Otherwise, insert it before the specified element.
		if (targetRecordIndex <=  size - 1) 
			records.insertElementAt(tmpRecord, targetRecordIndex);
		else
			records.add(tmpRecord);
			
		   // Only the span between the old and new positions changes. For example, moving 5 to 2
		   // renumbers records 2 through 5.
		   int lastIndex = Math.min(targetRecordIndex, size - 1);
		   updateRecordIndices(Math.min(sourceRecordIndex, lastIndex), Math.max(sourceRecordIndex, lastIndex));
		   getDatapoolImpl().fireRecordMoved( datapoolEquivalenceClassIndex, 
										 sourceRecordIndex, 
										 Math.min(targetRecordIndex, size - 1));
	}
	
	private void throwIndexException(int index, String method) {
		throw new DatapoolException(
			Message.fmt("datapool.invalid_equiv_class_index", new Integer(index), method));
	}
	
	/**
	 * Renumbers the records from position i to position j, both ends included; nothing happens
	 * when i > j.
	 */
	private void updateRecordIndices(int i, int j) {
		for (  ; i<=j;  i++)
			((DatapoolRecord)records.elementAt(i)).setRecordIndex(i);
	}
	
	/**
	 * @invisible
	 */
	public void setDatapool(IDatapool datapool) {
		// Attaching the class assigns an id and name when they are missing. That setName fires an
		// event with a null old name.
		this.datapool = (Datapool) datapool;
		if (getId() == null)
			setId(this.datapool.getNextEquivalenceClassId());
		if (getName() == null)
			setName(FileManager.stripFileSuffix(getId()));
	}
	
	/*
	* @invisible
	*/
	public IDatapool getDatapool() {
		return this.datapool;
	}
	
	/**
	 * @invisible
	 */
	protected Datapool getDatapoolImpl() {
		return this.datapool;
	}
	
    /**
     * @invisible
     */
    protected void setEquivalenceClassIndex(int index) {
    	datapoolEquivalenceClassIndex = index;
    }
    protected int getEquivalenceClassIndex() {
    	return datapoolEquivalenceClassIndex;
    }

}
