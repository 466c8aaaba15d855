package com.ibm.rational.ft.exception.handler;

import com.ibm.rational.test.ft.tools.interfaces.IGuiClient;
import com.bravoria.test.ft.recorder.IRecordToolbar;

/**
 * Dialog displaying information about the start application call.
 */
public interface IStartAppDialog extends IGuiClient {

	  /**
	   * This will open the dialog to display the information regading start application call
	   * @param toolbar the Recording toolbar instance
	   * @param isPopupException whetherit is coming from popup handler
	   */
    public void open(IRecordToolbar toolbar, boolean isPopupException);
}
