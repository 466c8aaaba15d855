package com.bravoria.test.ft.datapool;

import com.bravoria.test.ft.datapool.impl.Datapool;
import com.bravoria.test.ft.datapool.impl.DatapoolVariable;
import com.bravoria.test.ft.util.Message;

import java.util.Hashtable;

import org.eclipse.hyades.edit.datapool.IDatapoolCell;
import org.eclipse.hyades.execution.runtime.datapool.DatapoolException;
import org.eclipse.hyades.execution.runtime.datapool.IDatapool;
import org.eclipse.hyades.execution.runtime.datapool.IDatapoolEquivalenceClass;
import org.eclipse.hyades.execution.runtime.datapool.IDatapoolIterator;
import org.eclipse.hyades.execution.runtime.datapool.IDatapoolRecord;

/**
 * This is the base class for iterators, implementing template behavior for many methods.
 */
public abstract class BaseDatapoolIterator implements IDatapoolIterator
{
    /**
     * Set by dpInitialize; stays null until then, so subclasses must not read it from a
     * constructor.
     */
    protected IDatapool datapool = null;
    protected int equivalenceClassIndex = 0;
    protected IDatapoolEquivalenceClass equivalenceClass = null;
    private Hashtable<String, Object> properties = null;
    
    /**
     * Sets up this iterator for a datapool.  It is passed the datapool and
     * equivalence class that the iterator will function on.
     * @param datapool The datapool this iterator will function on.
     * @param equivalenceClassIndex The equivalence class of the datapool to function on.
     */
    public void dpInitialize(IDatapool datapool, int equivalenceClassIndex)
    {
        this.datapool = datapool;
        this.equivalenceClassIndex = equivalenceClassIndex;
        init();
    }
    
    private void init()
    {
        // The equivalence class is resolved only once. A later dpInitialize call updates datapool
        // and the index but keeps the class resolved first, because this guard skips the lookup.
        if (equivalenceClass == null)
        {
            // The datapool is checked before the index, so a null datapool reports an invalid
            // datapool rather than an invalid class index.
            if (datapool == null)
            {
                throw new DatapoolException(/* NLSFMT */Message.fmt("datapool.iterator.invalid_datapool_specified"));
            }
            else if ((equivalenceClassIndex < 0) || (equivalenceClassIndex >= datapool.getEquivalenceClassCount()))
            {
                throw new DatapoolException(/* NLSFMT */Message.fmt("datapool.iterator.invalid_equivalence_class_specified", new Integer(equivalenceClassIndex)));
            }
            else
            {
                // Caching the class here lets getEquivalenceClass tell an initialized iterator
                // from one that was never initialized.
                equivalenceClass = datapool.getEquivalenceClass(equivalenceClassIndex);
            }
        }
    }
    
    /**
     * Like the other dpInitialize method, except it uses the
     * equivalence class specified as the default
     * in the datapool.
     */
    public void dpInitialize(IDatapool datapool)
    {
        // The datapool must be non-null here. It is dereferenced to get the default index before
        // init can report a missing datapool.
        dpInitialize(datapool, datapool.getDefaultEquivalenceClassIndex());
    }
    
    /**
     * Return the datapool instance used by
     * this iterator.
     * @return The datapool instance used by
     * this iterator. 
     */
    public IDatapool getDatapool()
    {
        return datapool;
    }
    
    /**
     * Return the current record.  This is usually the record pointed to by a 
     * cursor (the records may or may not be assigned to cursor positions).
     * @return The current record.  This is usually the record pointed to by a 
     * cursor.
     */
    public abstract IDatapoolRecord dpCurrent();
    
    /**
     * Return whether or not the iterator is done iterating over the records.    
     *
     * @return false if there are more records,
     * true if the iterator is done
     */
    public abstract boolean dpDone();
    
    /**
     * Move to the next record.
     */
    public abstract void dpNext();
    
    /**
     * Return the iterator to its initial state.
     */
    public abstract void dpReset();
    
    /**
     * Return the value in the specified cell of the current record.
     * @param The number of the variable to retrieve
     * @return The value in the specified cell of the current record.
     */    
    public Object dpValue(int count)
    {
        // Every index-based accessor below reads from dpCurrent(), so they depend on the
        // subclass's cursor. Conversion and range behavior come from the cell's getter.
        return getCell(count).getCellValue();
    }
    
    /**
     * Return the value in the specified cell of the current record.
     * @param The name of the variable to retrieve
     * @return The value in the specified cell of the current record.
     */    
    public Object dpValue(String dpVarName)
    {
        // Name-based accessors go through getCell(String), so an unknown name throws
        // DatapoolException instead of returning null.
        return getCell(dpVarName).getCellValue();
    }
    
    /**
     * Return the value in the specified cell of the current record as a String.
     * @param The number of the variable to retrieve
     * @return The value in the specified cell of the current record.
     */    
    public String dpString(int count)
    {
        return getCell(count).getStringValue();
    }
    
    /**
     * Return the value in the specified cell of the current record as a String.
     * @param The name of the variable to retrieve
     * @return The value in the specified cell of the current record.
     */    
    public String dpString(String dpVarName)
    {
        return getCell(dpVarName).getStringValue();
    }
    
    /**
     * Return the value in the specified cell of the current record as a long.
     * @param The number of the variable to retrieve
     * @return The value in the specified cell of the current record.
     */    
    public long dpLong(int count)
    {
        return getCell(count).getLongValue();
    }
    
    /**
     * Return the value in the specified cell of the current record as a long.
     * @param The variable's name.
     * @return The value in the specified cell of the current record.
     */    
    public long dpLong(String dpVarName)
    {
        return getCell(dpVarName).getLongValue();
    }
    
    /**
     * Return the value in the specified cell of the current record as an int.
     * @param The number of the variable to retrieve
     * @return The value in the specified cell of the current record.
     */    
    public int dpInt(int count)
    {
        return getCell(count).getIntValue();
    }
    
    /**
     * Return the value in the specified cell of the current record as an int.
     * @param The name of the variable to retrieve
     * @return The value in the specified cell of the current record.
     */    
    public int dpInt(String dpVarName)
    {
        return getCell(dpVarName).getIntValue();
    }
    
    /**
     * Return the value in the specified cell of the current record as a short.
     * @param The number of the variable to retrieve
     * @return The value in the specified cell of the current record.
     */    
    public short dpShort(int count)
    {
        return getCell(count).getShortValue();
    }
    
    /**
     * Return the value in the specified cell of the current record as a short.
     * @param The name of the variable to retrieve
     * @return The value in the specified cell of the current record.
     */    
    public short dpShort(String dpVarName)
    {
        return getCell(dpVarName).getShortValue();
    }
    
    /**
     * Return the value in the specified cell of the current record as a byte.
     * @param The number of the variable to retrieve
     * @return The value in the specified cell of the current record.
     */    
    public byte dpByte(int count)
    {
        return getCell(count).getByteValue();
    }
    
    /**
     * Return the value in the specified cell of the current record as a byte.
     * @param The name of the variable to retrieve
     * @return The value in the specified cell of the current record.
     */    
    public byte dpByte(String dpVarName)
    {
        return getCell(dpVarName).getByteValue();
    }
    
    /**
     * Return the value in the specified cell of the current record as a double.
     * @param The number of the variable to retrieve
     * @return The value in the specified cell of the current record.
     */    
    public double dpDouble(int count)
    {
        return getCell(count).getDoubleValue();
    }
    
    /**
     * Return the value in the specified cell of the current record as a double.
     * @param The name of the variable to retrieve
     * @return The value in the specified cell of the current record.
     */    
    public double dpDouble(String dpVarName)
    {
        return getCell(dpVarName).getDoubleValue();
    }
    
    /**
     * Return the value in the specified cell of the current record as a float.
     * @param The number of the variable to retrieve
     * @return The value in the specified cell of the current record.
     */    
    public float dpFloat(int count)
    {
        return getCell(count).getFloatValue();
    }
    
    /**
     * Return the value in the specified cell of the current record as a float.
     * @param The name of the variable to retrieve
     * @return The value in the specified cell of the current record.
     */    
    public float dpFloat(String dpVarName)
    {
        return getCell(dpVarName).getFloatValue();
    }
    
    /**
     * Return the value in the specified cell of the current record as a boolean.
     * @param The number of the variable to retrieve
     * @return The value in the specified cell of the current record.
     */    
    public boolean dpBoolean(int count)
    {
        return getCell(count).getBooleanValue();
    }
    
    /**
     * Return the value in the specified cell of the current record as a boolean.
     * @param The name of the variable to retrieve
     * @return The value in the specified cell of the current record.
     */    
    public boolean dpBoolean(String dpVarName)
    {
        return getCell(dpVarName).getBooleanValue();
    }
    
    /**
     * Return the value in the specified cell of the current record as a char.
     * @param The number of the variable to retrieve
     * @return The value in the specified cell of the current record.
     */    
    public char dpChar(int count)
    {
        return getCell(count).getCharValue();
    }
    
    /**
     * Return the value in the specified cell of the current record as a char.
     * @param The name of the variable to retrieve
     * @return The value in the specified cell of the current record.
     */    
    public char dpChar(String dpVarName)
    {
        return getCell(dpVarName).getCharValue();
    }
    
    /**
     * Return the value of a property.
     * @param name The name of the property to return.
     * @return The value of the specified property.
     */
    public Object getProperty(String name)
    {
    	// The table is created lazily. Before any setProperty, every lookup returns null without
    	// touching a Hashtable.
    	if(properties == null)
    	{
    		return null;
    	}
    	else
    	{
    		// Hashtable.get throws NullPointerException on a null name once the table exists.
    		return properties.get(name);
    	}
    }
    
    /**
     * Set the value of a property.
     * @param name The name of the property to set.
     * @param value The value of the property to set.
     */
    public void setProperty(String name, Object value)
    {
    	if(properties == null)
    	{
    		// Hashtable accepts neither a null name nor a null value; either throws
    		// NullPointerException.
    		properties = new Hashtable<String, Object>(32);
    	}
    	properties.put(name, value);
    }
    
    /**
     * Sets the value in the specified variable's cell of the current record.
     * The variable is appended to the datapool if it does not exist yet.
	 * @param varName The name of the variable for which to set the value.
     * @param value The value to set in the specified variable's cell of the current record.
     */   
    public void setDatapool(String varName, Object value)
    {
    	// A negative index means the name is not a variable yet. The variable is then appended so
    	// that the named cell lookup below can find it.
    	int varIndex = datapool.getVariableIndex(varName); 
    	if(varIndex < 0)
    	{
    		DatapoolVariable var = new DatapoolVariable();
    		var.setName(varName);
    		((Datapool)datapool).appendVariable(var);
    	}
    	// The cell is fetched by name from the current record after any append. The cast to the
    	// edit-side cell type is what permits setting a value.
    	IDatapoolCell cell = (IDatapoolCell)dpCurrent().getCell(varName);
    	cell.setCellValue(value);
    }
    
    /**
     * Return the cell at the specified index of the current record.
     * @param count The zero-based cell number to return from the 
     * current record.
     * @return the cell at the specified index of the current record.
     */
    public org.eclipse.hyades.execution.runtime.datapool.IDatapoolCell getCell(int count)
    {
        return dpCurrent().getCell(count);
    }
    
    /**
     * Return the cell representing the specified variable
     * from the current record.  
     * @param varName The name of the cell for which to return the value
     * for the current record.
     * @return the cell for a specified record, specified by name.
     */
    public org.eclipse.hyades.execution.runtime.datapool.IDatapoolCell getCell(String varName)
    {
        org.eclipse.hyades.execution.runtime.datapool.IDatapoolCell cell = null;
        // try and find the variable name
        int index = datapool.getVariableIndex(varName);
        // A negative index means the name was not found. The code throws rather than returning
        // null, so callers never get a null cell.
        if (index >= 0)
        {
            cell = getCell(index);
        }
        else
        {
            throw new DatapoolException(/* NLSFMT */Message.fmt("datapool.iterator.variable_name_not_found", varName));   
        }
        return cell;
    }

    /** 
     * Return the equivalence class for this iterator's Datapool.
     * @return the equivalence class for this iterator's Datapool.
     * @exception DatapoolException if the iterator has not been properly initialized.
     **/
    protected IDatapoolEquivalenceClass getEquivalenceClass()
    {
        // Null here means neither dpInitialize overload has completed. Subclasses calling this
        // before initialization get DatapoolException.
        if (equivalenceClass == null)
        {
            throw new DatapoolException(/* NLSFMT */Message.fmt("datapool.iterator.not_initialized_properly"));
        }
        else
        {
            return equivalenceClass;
        }
    }
}
