package com.bravoria.test.ft.script.impl;

import com.bravoria.test.ft.sys.HashtableEx;

import java.util.Comparator;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.TreeMap;

/**
 * This class is the repository for the mapping between the set
 * of elements defined in this maps ScriptDefinitionNameMapElement
 * instances.
 * 
 * <p><b>IMPORTANT!</b>
 * <p>This class provides implementation details that may change in the
 * future. Individual methods here should not be relied upon (or invoked)
 * from generated scripts, automation utilities or any other software
 * modules.
 */

public class ScriptDefinitionNameMap extends TreeMap<String, ScriptDefinitionNameMapElement>
{
  private static final long serialVersionUID = 1L;

  /**
   * Construct an empty map of ScriptDefinitionNameMapElement items.
   */
  public ScriptDefinitionNameMap() 
  {
    // Keys are ordered by natural String order; a non-String key would fail the cast.
    super (new MapComparator());
  }

  /**
   * Builds a value-to-key table. If two elements are equal as keys, the later name overwrites the
   * earlier one.
   */
  public HashtableEx invertNameSet() 
  {
	HashtableEx result = new HashtableEx((this.size()+10)/2);
    Iterator<String> vee = super.keySet().iterator();
    while (vee.hasNext()) 
      { Object key = vee.next(); result.put(super.get(key),key); }
    return result;
  }

	/**
	 * Enumerates names in sorted key order.
	 */
	public Enumeration<String> keys()
	{
		return new KeyEnumerator(keySet().iterator());
	}

	private class KeyEnumerator implements Enumeration
	{
		Iterator keys = null;
		
		private KeyEnumerator(Iterator keys)
		{
			this.keys = keys;
		}
		
		public boolean hasMoreElements()
		{
			return keys.hasNext();
		}
		
		public Object nextElement()
		{
			Object key = keys.next();
			return key;
		}
	}
	
  private static class MapComparator implements Comparator
  {
    public int compare(Object obj1,Object obj2) 
    { return  ((String)obj1).compareTo((String)obj2); }
    
    public boolean equals(Object obj) {
      return (obj instanceof MapComparator)?true:false;
    }
  }
}
