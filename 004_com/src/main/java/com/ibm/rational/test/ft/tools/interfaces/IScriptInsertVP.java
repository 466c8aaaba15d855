package com.ibm.rational.test.ft.tools.interfaces;

import com.bravoria.test.ft.recorder.IRecordToolbar;
import com.bravoria.test.ft.recorder.TestObjectManager;

/**
 * Interface to the Insert Verification Point panel. 
 * @see com.bravoria.test.ft.recorder.TestObjectManager
 */
public interface IScriptInsertVP extends IGuiClient{

/**
 * Opens the ClientScriptInsertVPPanel dialog
 * @param recTbar is the Recording Toolbar composite.
 * @param tom is a TestObjectManager parameter.
 * @return true if anything was modified from dialog, false if cancelled.
 */
	public boolean open(IRecordToolbar recTbar,TestObjectManager tom);

}
