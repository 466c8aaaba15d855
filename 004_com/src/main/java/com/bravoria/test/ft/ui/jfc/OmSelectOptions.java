/*
 * Holds a selected cached test object plus an integer scope setting. The INCLUDE constants at the
 * end name three values for that setting, and the setter does not check the range.
 */
package com.bravoria.test.ft.ui.jfc;

import com.bravoria.test.ft.recorder.CachedTestObject;

public class OmSelectOptions {
	
	private CachedTestObject selectedObject = null;
	private int included = 0;
	
	public CachedTestObject getSelectedObject() {
		return selectedObject;
	}
	
	public void setSelectedObject(CachedTestObject obj) {
		selectedObject = obj;
	}

	public int getIncluded() {
		return included;
	}
	
	public void setIncluded(int in) {
		included = in;
	}

	public static final int INCLUDE_JUSTOBJECT = 0;
	public static final int INCLUDE_SIBLINGS = 1;
	public static final int INCLUDE_ALL = 2;
}
