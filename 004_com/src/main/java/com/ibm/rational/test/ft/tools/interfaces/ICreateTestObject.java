package com.ibm.rational.test.ft.tools.interfaces;

import com.bravoria.test.ft.object.map.ObjectMap;
import com.bravoria.test.ft.recorder.TestObjectManager;
import com.bravoria.test.ft.ui.jfc.OmSelectOptions;

import javax.swing.JFrame;

/**
 * Create Test Object panel interface. 
 * @see com.bravoria.test.ft.recorder.TestObjectManager
 */
public interface ICreateTestObject extends IGuiClient {

	/**
	  * Opens the Create Test Object dialog
	 * @param parent is the parent frame.
	 * @param options a set of select options.
	 * @param tom a TestObjectManager.
	 * @param m an ObjectMap.
	 * @return true if the object map was changed, false if not
	 */
	
	public boolean open(JFrame parent, OmSelectOptions options, TestObjectManager tom, ObjectMap m);
}
