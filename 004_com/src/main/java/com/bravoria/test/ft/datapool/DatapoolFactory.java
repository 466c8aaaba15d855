package com.bravoria.test.ft.datapool;

import com.bravoria.test.ft.cm.CMFileTransaction;
import com.bravoria.test.ft.datapool.impl.Datapool;
import com.bravoria.test.ft.datapool.impl.DatapoolCell;
import com.bravoria.test.ft.datapool.impl.DatapoolEquivalenceClass;
import com.bravoria.test.ft.datapool.impl.DatapoolRecord;
import com.bravoria.test.ft.datapool.impl.DatapoolSuggestedType;
import com.bravoria.test.ft.datapool.impl.DatapoolVariable;
import com.bravoria.test.ft.sys.RegisteredConverters;
import com.bravoria.test.ft.sys.TestContext;
import com.bravoria.test.ft.util.Message;

import java.io.File;
import java.util.Hashtable;

import org.eclipse.hyades.edit.datapool.IDatapoolFactory;
import org.eclipse.hyades.edit.datapool.IDatapoolRecord;
import org.eclipse.hyades.edit.datapool.IDatapoolSuggestedType;
import org.eclipse.hyades.edit.datapool.IDatapoolVariable;
import org.eclipse.hyades.execution.runtime.datapool.DatapoolException;
import org.eclipse.hyades.execution.runtime.datapool.IDatapool;
import org.eclipse.hyades.execution.runtime.datapool.IDatapoolIterator;

/**
 * A factory for datapools and iterators.
 * Caches loaded datapools to minimize reloading.
 * Iterators can share a datapool or be independent
 * of one another.
 */

public class DatapoolFactory implements IDatapoolFactory, org.eclipse.hyades.execution.runtime.datapool.IDatapoolFactory
{
    private static DatapoolFactory theDatapoolFactory = null;
    /**
     * The cache is static and keyed by the file path string, so all callers share one cache. A
     * lookup only hits when it uses the same path form as the put.
     */
    private static Hashtable<String, DatapoolCacheEntry> datapoolCache = new Hashtable<String, DatapoolCacheEntry>(128);
    private static IteratorClassName[] iteratorClassNames = null;
    public static final String DEFAULT_ITERATOR_CLASS = "com.bravoria.test.ft.datapool.SequentialIterator";

    /**
     * The singleton is created lazily on the first get().
     */
    public static DatapoolFactory get()
    {
        if (theDatapoolFactory == null)
        {
            theDatapoolFactory = new DatapoolFactory();
        }
        return theDatapoolFactory;
    }
    
    protected DatapoolFactory()
    {
    }

    /**
     * Load a datapool from the specified file.
     * If the datapool was loaded previously, then load
     * it from a cached copy.
     * If the datapool is being loaded with the intention
     * of modifying its contents (in the editor), set
     * the sharedInstance parameter to false so that
     * an existing cached copy will not be returned.
     *
     * @param dpFile The file to load as a datapool.
     * @param sharedInstance A boolean which, when set to true,
     * indicates that the caller should receive a shared
     * instance of a datapool when one is available, rather
     * than a private instance.
     * @return The datapool loaded from the specified file.
     */
    public IDatapool load(File dpFile, boolean sharedInstance)
    {
        String path = dpFile.getPath();
        if (sharedInstance)
        {
            // if any cached IDatapools for this file exist,
            // retrieve the first one from the cache
            // if the time stamp is different, create a new IDatapool
            DatapoolCacheEntry entry = datapoolCache.get(path);
            // A cached copy is reused only when its recorded time stamp equals the file's. If the
            // file changed on disk, it is reloaded below, and the new entry replaces the old one
            // with a use count of 1.
            if ((entry != null) && (entry.dp.getLastModified() == dpFile.lastModified()))
            {
                // Each shared hit adds one user, and a matching unload must remove it. Otherwise
                // the entry is never evicted.
                entry.incrementUseCount();
                return entry.dp;
            }
        }

        // Private (non-shared) loads always read the file and are never placed in the cache, so
        // edits to them cannot reach shared users.
        Datapool result = Datapool.load(dpFile);
        result.setShared(sharedInstance);
        if (sharedInstance)
        {
            datapoolCache.put(path, new DatapoolCacheEntry(result));
        }
        return result;
    }

    /**
     * Unload a IDatapool.
     * For a shared IDatapool the use count of its cache entry
     * is decremented, and the entry is removed from the cache
     * when the count reaches zero.
     * If the IDatapool was not loaded as a shared,
     * read-only datapool, then is it unloaded without
     * consequence.
     *
     * @param datapool The IDatapool to unload.
     */
    public void unload(IDatapool datapool)
    {
        Datapool dp = (Datapool) datapool;
        // Non-shared datapools were never cached, so unloading them changes nothing here.
        if (dp.isShared())
        {
            String path = dp.getLoadFile().getPath();
            DatapoolCacheEntry entry = datapoolCache.get(path);
            if (entry != null)
            {
                entry.decrementUseCount();
                // The entry is evicted when its last user unloads. The next shared load then reads
                // the file again.
                if (entry.useCount == 0)
                {
                    datapoolCache.remove(path);
                }
            }
        }
    }

    /**
     * Get the name of the File most recently used to load
     * the specified Datapool.
     *
     * @param datapool The Datapool for which the
     * filename is returned.
     * @return The path of the File most recently used
     * to load the specified Datapool, or null if there is none.
     */
    public String getLoadFileName(IDatapool datapool)
    {
        File loadFile = ((Datapool) datapool).getLoadFile();
        return (loadFile != null) ? loadFile.getPath() : null;
    }

    /**
     * Set the name of the File most recently used to load
     * the specified Datapool.
     *
     * @param datapool The datapool for which the
     * filename is updated.
     * @param fileName The String containing the absolute or relative
     * file name to use for the loadFile.
     */
    public void setLoadFileName(IDatapool datapool, String fileName)
    {
    	((Datapool) datapool).setLoadFile(new File(fileName));
    }

    /**
     * Open an iterator for a IDatapool.
     * If the specified IDatapool is shared (thus currently
     * tied to a iterator), then return the existing iterator.
     * Otherwise, create a new iterator.
     *
     * @param datapool The datapool to instantiate an iterator for.
     * @param iteratorClassName The name of the class from which to
     * instantiate the new iterator.
     * @return The configured iterator.
     */
    public IDatapoolIterator open(IDatapool datapool, String iteratorClassName)
    {
        return open(datapool, iteratorClassName, true);
    }
    
    /**
     * Open an iterator for a IDatapool.
     * If the specified IDatapool is shared (thus currently
     * tied to a iterator), then return the existing iterator.
     * Otherwise, create a new iterator.
     *
     * @param datapool The datapool to instantiate an iterator for.
     * @param iteratorClassName The name of the class from which to
     * instantiate the new iterator.
     * @param shareDatapoolIterator Flag indicating whether to share or not
     * an iterator for the specified IDatapool. 
     * @return The configured iterator.
     */
    public IDatapoolIterator open(IDatapool datapool, String iteratorClassName, boolean shareDatapoolIterator)
    {
    	// When sharing, the datapool's active iterator is returned as is, with its current cursor
    	// position. It is not reset, and another user is counted.
    	if(shareDatapoolIterator && (datapool instanceof Datapool))
        {
        	IDatapoolIterator iterator = ((Datapool)datapool).getActiveIterator();
        	if(iterator != null)
        	{
        		((Datapool)datapool).incrementActiveIteratorUseCount();
        		return iterator;
        	}
        }
    	
        Class<?> iteratorClass = null;
        Object result = null;
        try
        {
            // A null or empty class name falls back to the sequential iterator.
            if ((iteratorClassName == null) || iteratorClassName.equals(""))
            {
                iteratorClassName = DatapoolFactory.DEFAULT_ITERATOR_CLASS;
            }
            // The class is resolved through the test context's class loader. newInstance requires
            // an accessible no-argument constructor, and any failure there is reported by the
            // generic catch below.
            iteratorClass = TestContext.getClassLoader().loadClass(iteratorClassName);
            if(result == null)
            {
            	result = iteratorClass.newInstance();
            }
            if (shareDatapoolIterator && result != null && (datapool instanceof Datapool))
            {
            	((Datapool)datapool).setActiveIterator((IDatapoolIterator)result);
            }
        }
        catch (ClassNotFoundException e)
        {
            // A missing class gets its own message, separate from construction failures.
            throw new DatapoolException(/* NLSFMT */Message.fmt("datapool.invalid_iterator_class_name", iteratorClassName));
        }
        catch (Exception e)
        {
            throw new DatapoolException(/* NLSFMT */Message.fmt("datapool.unable_to_construct_iterator_class", iteratorClassName));
        }

        // A class that loads and constructs but does not implement IDatapoolIterator is rejected
        // here.
        if (!(result instanceof IDatapoolIterator))
        {
            throw new DatapoolException(/* NLSFMT */Message.fmt("datapool.not_iterator_class", iteratorClassName));
        }
        else
        {
            return (IDatapoolIterator) result;
        }
    }

    /**
     * Close a previously opened Iterator.
     * The active iterator use count of the iterator's
     * Datapool is decremented.
     *
     * @param iterator The iterator.
     */
    public void close(IDatapoolIterator iterator)
    {
        // Closing only lowers the datapool's active-iterator count. The iterator must still report
        // the datapool it was opened for, or nothing is decremented.
        IDatapool datapool = iterator.getDatapool();
    	if(datapool != null && (datapool instanceof Datapool))
        {
        	((Datapool)datapool).decrementActiveIteratorUseCount();
        }
    }
    
    /**
	 * Indicate whether or not an iterator exists for
	 * the specified datapool.
	 * @param datapool A datapool.
	 * @return true if an iterator exists for this datapool.
	 */
	public boolean iteratorExists(IDatapool datapool)
	{
		// An iterator counts as existing only while its use count is positive. Datapools of other
		// implementations always report false.
		if((datapool instanceof Datapool) && (((Datapool)datapool).getActiveIteratorUseCount() > 0))
		{
			return true;
		}
		else
		{
			return false;
		}
	}

    /**
     * Make an empty IDatapool with default settings.
     */
    public org.eclipse.hyades.edit.datapool.IDatapool constructDatapool()
    {
        return new Datapool();
    }

    /**
     * Load a datapool for editing from the specified file.
     */
    public org.eclipse.hyades.edit.datapool.IDatapool loadForEdit(File dpFile, boolean sharedInstance)
    {
        return (org.eclipse.hyades.edit.datapool.IDatapool) DatapoolFactory.this.load(dpFile, sharedInstance);
    }

    /**
     * Save the IDatapool to the file from which it was loaded.
     */
    public void save(org.eclipse.hyades.edit.datapool.IDatapool datapool)
    {
        Datapool dp = (Datapool) datapool;
        // If the file exists, check it out if necessary
        File file = dp.getLoadFile();
        
        // Only an existing file goes through checkout; a new file is written directly.
        if (file.exists()) 
        {
    	    CMFileTransaction fileCM = new CMFileTransaction( file.getPath());
    	    fileCM.checkoutIfNecessary("", true, false);
        }    	
        
        Datapool.store(dp, file);
        // The cache is refreshed after storing, because the store changes the file's time stamp.
        updateSharedDatapoolCache(dp);
    }

    /**
     * Save the IDatapool to the file described by the argument file.
     */
    public void saveAs(org.eclipse.hyades.edit.datapool.IDatapool datapool, File dpFile)
    {
        if (dpFile.exists()) 
        {
    	    CMFileTransaction fileCM = new CMFileTransaction(dpFile.getPath());
    	    fileCM.checkoutIfNecessary("", true, false);
        }
    	    
        Datapool.store((Datapool) datapool, dpFile);
        updateSharedDatapoolCache((Datapool)datapool);
    }
    
    /*
     *  Update the cached copy of a shared datapool.  If the cached copy's time stamp
     *  differs from the file's, the in memory copy replaces it.
     *  This situation arises when an open datapool is saved.
     */
    public void updateSharedDatapoolCache(Datapool dp)
    {
    	// Only shared datapools live in the cache; private ones are ignored.
    	if(dp.isShared())
    	{
    		String path = dp.getLoadFile().getAbsolutePath();
    		if(isDatapoolInCache(path))
    		{
    			Datapool dpInCache = datapoolCache.get(path).dp;
    			// The entry is replaced when the time stamps differ, for example after the save
    			// above rewrote the file. The new entry starts with a use count of 1.
    			if(dpInCache.getLastModified() != dp.getLoadFile().lastModified())
    			{
    				datapoolCache.remove(datapoolCache.get(path));
    				datapoolCache.put(path, new DatapoolCacheEntry(dp));
    			}
    		}
    		else 
    		{
    			datapoolCache.put(path, new DatapoolCacheEntry(dp));
    		}
    	}
    }

    /**
     * Unload a IDatapool.
     * For a shared IDatapool the use count of its cache entry
     * is decremented, and the entry is removed from the cache
     * when the count reaches zero.
     * If the IDatapool was not loaded as a shared,
     * read-only datapool, then is it unloaded without
     * consequence.
     *
     * @param datapool The IDatapool to unload.
     */
    public void unload(org.eclipse.hyades.edit.datapool.IDatapool datapool)
    {
        unload((IDatapool) datapool);
    }

    /**
     * Returns a cached array of available iterator types.
     * @return The array of available iterator types.
     */
    public IteratorClassName[] getIteratorClassNames()
    {
    	if (iteratorClassNames == null)
    	{
    	    // The list is built once. Its descriptions are formatted at the first call and then
    	    // reused.
    	    iteratorClassNames = 
    					new IteratorClassName[]{ new IteratorClassName(DEFAULT_ITERATOR_CLASS, Message.fmt("datapool.iterator.sequential")),
    	                                         new IteratorClassName("com.bravoria.test.ft.datapool.RandomIterator", Message.fmt("datapool.iterator.random"))};
    	}
    	return iteratorClassNames;
    }

    /**
     * Internal class ties an iterator to a name description.
     */
    public static class IteratorClassName
    {
    	String name = null;
    	String description = null;
    	
    	public IteratorClassName(String name, String description)
    	{
    		this.name = name;
    		this.description = description;
    	}

        /**
    	 * Returns the iterator class name.
    	 * @return the iterator class name.
    	 */
    	public String getName()
    	{
    		return name;
    	}

        /**
    	 * Returns the iterator description.
    	 * @return the iterator description.
    	 */
    	public String getDescription()
    	{
    		return description;
    	}
    	
    	public String toString()
	    {
	        return description;
	    }
    }
    
    /**
     * Holder of a Datapool and the number of its users.
     */
    private class DatapoolCacheEntry
    {
        public Datapool dp = null;
        public int useCount = 0;

        public DatapoolCacheEntry(Datapool dp)
        {
            this.dp = dp;
            // The creating loader is the first user, so the count starts at 1.
            useCount = 1;
        }

        public void incrementUseCount()
        {
            useCount++;
        }

        public void decrementUseCount()
        {
            useCount--;
        }
    }

    /**
     * Get a record for manipulating a Datapool's new values.
     * @param datapool The Datapool with which the new values record is associated.
	 * @return a record representing the values which change with each iteration.
     */
	public IDatapoolRecord getNewValuesRecord(org.eclipse.hyades.edit.datapool.IDatapool datapool)
	{
		DatapoolRecord record = null;
		DatapoolEquivalenceClass ec = (DatapoolEquivalenceClass) datapool.getEquivalenceClass(datapool.getDefaultEquivalenceClassIndex());
        int recordCount = ec.getRecordCount();
		// The new-values record is always the last record of the default equivalence class. The
		// flag keeps repeated calls from appending more than one.
		if(((Datapool)datapool).hasNewValuesRecordAdded())
		{
			// Return an existing new values record that was already added.
            record = (DatapoolRecord)ec.getRecord(recordCount - 1);
		}
        else 
        {
            // A new values record is not yet present, so create one as a copy of the last record.
            // If there are no records in the datapool, create an initialized record.
            if (recordCount > 0)
            {
                // The new record starts as a copy of the last existing record.
                DatapoolRecord last = (DatapoolRecord)ec.getRecord(recordCount - 1);
                int cellCount = last.getCellCount();
                Object[] elements = new Object[cellCount];
                for (int i = 0; i < cellCount; i++)
                {
                    Object val = last.getCell(i).getCellValue();
                    // Values are copied so that editing the new record does not change the values
                    // of the record it was copied from.
                    val = RegisteredConverters.copy(val);
                    elements[i] = val;
                }
                record = (DatapoolRecord)ec.constructRecord(elements);
            }
            else
            {
                // With no records there is nothing to copy, so a default record is constructed.
                record = (DatapoolRecord) ec.constructRecord();
            }
            ec.appendRecord(record);
			((Datapool)datapool).setNewValuesRecordAdded(true);
		}
		return record;
	}

	/**
     * Add a variable to an empty Datapool for use in edit or creation scenarios.
     * @param datapool The Datapool on which to operate.
     * @param newVarName The name of the variable to add.
	 * @param newVarValue The value of the variable to add.
     */
	public IDatapoolVariable addVariable(org.eclipse.hyades.edit.datapool.IDatapool datapool, String newVarName, Object newVarValue)
	{
	    return addVariable(datapool, newVarName, newVarValue, null);
	}
	
	/**
     * Add a variable to an empty Datapool for use in edit or creation scenarios.
     * @param datapool The Datapool on which to operate.
     * @param newVarName The name of the variable to add.
	 * @param newVarValue The Value of the variable to add. For enumerations, this should be a literal within enum.
	 * @param enums Full enumeration list if type is set to enum.
     */
	public IDatapoolVariable addVariable(org.eclipse.hyades.edit.datapool.IDatapool datapool, String newVarName, Object newVarValue, String[] enums)
	{
        DatapoolVariable var = (DatapoolVariable) datapool.constructVariable();
        var.setName(newVarName);
        datapool.appendVariable(var); 
    
        IDatapoolSuggestedType type = new DatapoolSuggestedType();
        
        // Type 3 remains only when enumeration literals are given. Every other branch overwrites
        // it according to the value's class.
        type.setSuggestedType(3);
        if(enums != null)
        {
            type.setEnumerationLiterals(enums);
        }
        else if(newVarValue == null || newVarValue instanceof String || newVarValue instanceof Character)
		{
			// A null value is typed like a String, and its suggested class below is
			// java.lang.String.
			type.setSuggestedType(0);
		}
		else if(newVarValue instanceof Number)
		{
			type.setSuggestedType(1);
		}
		else if(newVarValue instanceof Boolean)
		{
			type.setSuggestedType(2);
		}
		else
		{
			type.setSuggestedType(4);
		
		}
		// The suggested class name is the runtime class of the value; for example, an Integer
		// value gives java.lang.Integer.
		type.setSuggestedClassName((newVarValue == null) ? "java.lang.String" : newVarValue.getClass().getName());
	    
		var.setSuggestedType(type);

	    // Put the newVarValue in as the values for all records in all equivalence classes.
	    if (newVarValue != null)
	    {
	    	// A null value leaves every existing cell as it was. Only a non-null value is written
	    	// into each record of each equivalence class.
	    	for(int ec = 0, ecCount = datapool.getEquivalenceClassCount(); ec < ecCount; ec++)
	    	{
	    		DatapoolEquivalenceClass equivalenceClass = (DatapoolEquivalenceClass) datapool.getEquivalenceClass(ec);
	    		int recordCount = equivalenceClass.getRecordCount();
	    		for(int r = 0; r < recordCount; r++)
	    		{
	    			org.eclipse.hyades.execution.runtime.datapool.IDatapoolRecord record = equivalenceClass.getRecord(r);
	    			// The variable was just appended, so its cell is taken to be the last cell of
	    			// each record.
	    			DatapoolCell cell = (DatapoolCell) record.getCell(record.getCellCount()-1);
	    			Object val = newVarValue;
	    			// Each record gets its own copy, so the cells never share one mutable value.
	    			val = RegisteredConverters.copy(val);
	    			cell.setCellValue(val);
	    		}
	        }
	        return var;
	    }
	    else
	    {
	    	return var;
	    }
	}
	
	/**
	 * Given a datapool file name, this function tells whether that datapool
	 * presently exists in the datapool cache
	 * 
	 * @param datapoolFileName the datapool file name
	 * @return True if the datapool is in the cache as a shared, read-only datapool
	 */
	public boolean isDatapoolInCache(String datapoolFileName)
	{
		// The name must be in the same form as the cache key used by load or
		// updateSharedDatapoolCache.
		DatapoolCacheEntry entry = datapoolCache.get(datapoolFileName);
        if (entry != null)
        {
 			return true;
        }
        else
        {
        	return false;
        }
	}
}
