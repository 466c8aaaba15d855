package com.bravoria.test.ft.datapool.impl;

import com.bravoria.test.ft.ui.WindowUIPreferences;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.UsersPreferences;

import java.util.Vector;

/**
 * Keeps up to SET_SIZE most recently imported file names, newest first, stored in the user
 * preferences under DPIMPORT.
 */
public class DPImportPreferences extends WindowUIPreferences {

    protected static final FtDebug debug = new FtDebug("ui"); //$NON-NLS-1$
    
	private static final String DPIMPORT = "DpImport"; //$NON-NLS-1$
	protected static final int SET_SIZE = 10;               // size of the set of most recent imported file names
	private Vector<String> set = null;                          // need to check if null for reinstantiation	

	public static DPImportPreferences getDPImportPreferences()  {
		
		// The preference is created and registered on first use, so callers never see null.
		DPImportPreferences ret =  (DPImportPreferences) UsersPreferences.getPreferences(DPIMPORT);
		if (ret == null)   {
			ret = new DPImportPreferences();
			UsersPreferences.setPreferences(DPIMPORT, ret);
		}
		ret.save();
		return ret;
	   }

	/**
	 * This is used by the framework when restoring from persisted form.
	 * DO NOT USE otherwise.
	 */
	public DPImportPreferences()   {
		super(DPIMPORT);
		if (set == null) {
			set =  new Vector<String>();
		}
	}
	
	public Vector<String> getImportSet(){
		return set;
	}

    public void setImportSet(Vector<String> set) {
        this.set = set;
    }	

	/** 
	 Add a file name to the front of the most recent list  */
	public void add(String fileName) {
		// Drops the oldest entry first so the list never grows beyond SET_SIZE; this happens even
		// when fileName is already present, so a full list can lose its last entry on a duplicate.
		if (set.size() >= SET_SIZE)
			set.remove(SET_SIZE - 1);
		// A duplicate name is moved to the front instead of being added twice.
		for (int i = 0; i < set.size(); i ++) {
			String old = set.get(i);
			if (fileName.equals(old)) {
				set.remove(i);
				set.add(0, fileName);
				return;
			}
		}
		set.add(0, fileName);
	}	

	/** 
	 Get the file name at the given position, or null if there is none  */
	public String getFileName(int index) {
		// Out-of-range indexes give null; a negative index is not checked and makes the Vector
		// throw.
		if (set != null && index < set.size()) {
			Object obj = set.get(index);
			return (String) obj;
		}
		return null;
	}
	
	public int getCount() {
		
		return set.size();
	}	

	public String[] getFileNameArray() {
		String[] strSet = new String[set.size()];
		
		for (int i = 0; i < set.size(); i++) {
			Object obj = set.get(i);
			strSet[i] = (String) obj;
		}
		return strSet;
	}
}
