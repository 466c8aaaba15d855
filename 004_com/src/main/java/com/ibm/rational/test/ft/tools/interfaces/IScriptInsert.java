package com.ibm.rational.test.ft.tools.interfaces;

import com.bravoria.test.ft.recorder.IRecordToolbar;

/**
 * Interface to the Insert Script dialog. 
 */
public interface IScriptInsert extends IGuiClient{

/**
 * Opens the ClientScriptInsertCommandPanel dialog
 * @param recTbar is a the Record Toolbar instance.
 */
	public void open(IRecordToolbar recTbar);
}
