/*
 * Caches a ClearCaseState for each path in one process-wide instance, keyed by the path that
 * FileEx normalizes, so repeated display queries need not call ClearCase. Each getState overload
 * returns a cached entry first. On a miss, the one-argument form and the project form query
 * ClearCase.getInstance() and cache the answer, while the boolean form queries only when isProject
 * is true. resetDisplayStateCache drops the instance, so the next getInstance starts with an empty
 * table.
 */
package com.bravoria.test.ft.cm;

import java.util.Hashtable;

public class DisplayStateCache {
	/**
	 * Keys are always FileEx.getPath() of the given path, never the raw argument. Hashtable
	 * accepts no null keys or values, so add needs a non-null state.
	 */
	private Hashtable<String, ClearCaseState> m_checkedOutTable;
	static DisplayStateCache m_displayStateCacheInstance;

	public void add(String sPath, ClearCaseState state)
	{
		FileEx file = new FileEx(sPath); //make sure paths are trimmed
		m_checkedOutTable.put(file.getPath(),state);
	}
	public void remove(String sPath)
	{
		FileEx file = new FileEx(sPath); //make sure paths are trimmed		
		m_checkedOutTable.remove(file.getPath());
	}
	/*
	 * if isProject is true, query ClearCase when the state is not cached. Otherwise, only return the cached state
	 */
	public ClearCaseState getState (String sPath, boolean isProject)
	{
		FileEx file = new FileEx(sPath); //make sure paths are trimmed
		if (m_checkedOutTable.containsKey(file.getPath()))
		{
			ClearCaseState state = m_checkedOutTable.get(file.getPath());
			return state;
		}
		else
		{
		if (isProject)
		{
			ClearCase cc = ClearCase.getInstance();
			ClearCaseState state = cc.getState(sPath);
			// The freshly queried state is stored under the normalized path, so the next call for
			// this path is answered from the table.
			add(sPath, state);
			return state;
		}
		else
			return null;
		}
	}
	public ClearCaseState getState (String sPath, String sProjectPath)
	{
		FileEx file = new FileEx(sPath);
		if (m_checkedOutTable.containsKey(file.getPath()))
		{
			ClearCaseState state = m_checkedOutTable.get(file.getPath());
			return state;
		}
		else
		{
		// The project's state decides the route. If the project is not both under CM and in a
		// view, that state is cached and returned for the file too, without asking ClearCase about
		// the file.
		ClearCaseState projState = getState(sProjectPath, true);
		if (projState.isUnderCM() && projState.isInView()) //short circuit under clearcase
		{
			// Inside a CM view, a missing file or a read-only file gets a fresh state built from 1
			// or 2, returned without caching. Only an existing writable file goes on to a
			// ClearCase query whose result is cached.
			if (!file.exists())
				return new ClearCaseState(1);
			if (!file.canWrite())
				return new ClearCaseState(2);
		}
		else
		{
			add(sPath, projState);
			return projState;
		}
		ClearCase cc = ClearCase.getInstance();
		ClearCaseState state = cc.getState(sPath);
		add(sPath, state);
		return state;
		}
	}
	public ClearCaseState getState (String sPath)
	{
		FileEx file = new FileEx(sPath);
		if (m_checkedOutTable.containsKey(file.getPath()))
		{
			ClearCaseState state = m_checkedOutTable.get(file.getPath());
			return state;
		}
		else
		{
			ClearCase cc = ClearCase.getInstance();
			ClearCaseState state = cc.getState(sPath);
			add(sPath, state);
			return state;	
		}
	}

	/**
	 * Creates the instance on the first call; it lives until resetDisplayStateCache clears the
	 * field.
	 */
	public static DisplayStateCache getInstance() {
		if (m_displayStateCacheInstance != null) {
			return m_displayStateCacheInstance;
		} else {
			m_displayStateCacheInstance = new DisplayStateCache();
			return m_displayStateCacheInstance;
		}
	}
	public static void resetDisplayStateCache()
	{
		// Drops only the static reference; a caller already holding the old instance keeps its
		// table, which later getInstance calls no longer see.
		m_displayStateCacheInstance = null;
	}
	protected DisplayStateCache() {
		m_checkedOutTable = new Hashtable<String,ClearCaseState>();
	}
}
