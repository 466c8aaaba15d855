package com.ibm.rational.test.ft.tools.interfaces;

import com.hcl.products.onetest.datasets.DataSet;
import com.bravoria.test.ft.object.map.ObjectMap;
import com.bravoria.test.ft.recorder.IRecordToolbar;
import com.bravoria.test.ft.recorder.TestObjectManager;
import com.bravoria.test.ft.script.impl.ScriptDefinition;

/**
 * Interface to the Create Verification Point panel. 
 * @see com.bravoria.test.ft.recorder.TestObjectManager
 * @see com.bravoria.test.ft.object.map.ObjectMap
 * @see com.bravoria.test.ft.script.impl.ScriptDefinition
 */
public interface ICreateVP  extends IGuiClient {	
	/**
	 * Opens the CreateVP dialog
	 * @param recTbar is the Record Toolbar instance.
	 * @param tom is a TestObjectManager parameter.
	 * @param isCalledFromTopDialog should be true if not called from recording toolbar.
	 * @param datapoolCMB is the datapool name combo box string. Should be null if not called from VPManager window.
	 * @param playbkFlag should be false if not called from recording toolbar.
	 * @param sdef is a local ScriptDefinition parameter. Should be null if not called from recording toolbar.
	 * @param altDatapoolPath is the datapoll patch. Should be null if not called from recording toolbar.
	 * @param localOMap is an ObjectMap parameter. Should be null if not called from recording toolbar.
	 * @param dataset a test dataset object
	 * @param customValue custom value index
	 * @return the type of VP or Action created.  Returns empty string if VP/Action not created.
	 */
	public String open(IRecordToolbar recTbar, TestObjectManager tom, boolean isCalledFromTopDialog,String datapoolCMB, 
			boolean playbkFlag, ScriptDefinition sdef, String altDatapoolPath, ObjectMap localOMap, String shID, DataSet dataset,int customValue);
	
}
