/*
 * FtTools.getExceptionDialog looks this service up and calls set with the handler before returning
 * it.
 */
package com.ibm.rational.test.ft.tools.interfaces;

import com.ibm.rational.ft.exception.handler.IScriptExceptionHandler;

import javax.swing.JDialog;

public interface IExceptionDialog extends IGuiClient{

	public void set(IScriptExceptionHandler handler);
	public boolean isDone();
	public JDialog getDialog();
	
	public void createDialog();
}
