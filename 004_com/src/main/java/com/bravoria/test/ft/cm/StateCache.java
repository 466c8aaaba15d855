/*
 * Caches two facts per file path: a ClearCaseState and a mastership flag, each in its own
 * Hashtable. One instance is shared through getInstance. The cache starts disabled, and while
 * disabled every add is ignored and every lookup reports nothing, so enable() must be called
 * first. disable() also empties both tables.
 */
package com.bravoria.test.ft.cm;

import java.io.File;
import java.util.Hashtable;

/**
 * a singleton class caches mastership and ClearCaseState of a file.
 */
public class StateCache 
{
    private Hashtable<String, ClearCaseState> m_stateTable;
    private Hashtable<String, Boolean> m_mastershipTable;
    private boolean m_bEnabled = false;
    
    public void enable()
    {
    	m_bEnabled = true;
    }
    
    public void disable()
    {
    	m_bEnabled = false;
    	flush();
    }
    
    public void flush()
    {
        m_stateTable.clear();
        m_mastershipTable.clear();
    }
        
    public void add(String sPath, boolean bMaster)
    {
    	if(m_bEnabled)
    	{
    		FileEx file = new FileEx(sPath);
    		// Mastership keys are built through FileEx.getPath while state keys use File.getPath.
    		// Each lookup builds its key the same way as its matching add, so each table stays
    		// consistent with itself.
    		m_mastershipTable.put(file.getPath(), new Boolean(bMaster));
    	}
    }
    
    public boolean isMastershipKnown(String sPath)
    {
    	if(m_bEnabled)
    	{
    		FileEx file = new FileEx(sPath);
    		// Returns false both when the cache is disabled and when the path has no entry.
    		if (m_mastershipTable.get(file.getPath()) == null)
    			return false;
    		else
    			return true;
    	}
    	else
    		return false;
    }
    
    public boolean getMastership(String sPath)
    {
    	if(m_bEnabled)
    	{
    		FileEx file = new FileEx(sPath);
    		Boolean bMaster = m_mastershipTable.get(file.getPath());
    		// An unknown path gives null here, and unboxing it throws NullPointerException, so
    		// callers check isMastershipKnown first.
    		return bMaster.booleanValue();
    	}
    	else
    		return false;
    }
    
    public void add(String sPath, ClearCaseState state)
    {
    	if(m_bEnabled)
    	{
    		File file = new File(sPath);
    		m_stateTable.put(file.getPath(), state);
    	}
    }
    
    public ClearCaseState getState(String sPath)
    {
    	if(m_bEnabled)
    	{
    		File file = new File(sPath);
    		// Null means either that the cache is disabled or that no state was added for this
    		// path.
    		return m_stateTable.get(file.getPath());
    	}
    	else
    		return null;
    }

	/**
	 * Create an instance of this if none exist, and return the instance if it already exists.
	 */
	public static StateCache getInstance() {
		if (null != m_stateCacheInstance) {
			// The first call creates the instance and later calls return that same object.
			return m_stateCacheInstance;
		} else {
			m_stateCacheInstance = new StateCache();
			return m_stateCacheInstance;
		}
	}

    /**
     * Only allow the class to be instantiated through getInstance or subclasses
     */
    protected StateCache()
    {
    	// Both tables start empty and the cache starts disabled.
    	m_bEnabled = false;
    	m_stateTable = new Hashtable<String, ClearCaseState>();
    	m_mastershipTable = new Hashtable<String, Boolean>();
    }

    /* instance of the class */
    static StateCache m_stateCacheInstance;
}
