/*
 * FtTools.getToolbarDisplay returns this service under the ToolbarDisplay name; every method here
 * takes the record toolbar and a parent JFrame.
 */
package com.ibm.rational.test.ft.tools.interfaces;

import com.bravoria.test.ft.recorder.IRecordToolbar;

import javax.swing.JFrame;

public interface IGuiToolbar extends IGuiClient {

	public void openSelectorButton(IRecordToolbar recTbar, boolean playbkFlag, JFrame parent);
	
	public void openSupportButton(IRecordToolbar recTbar, JFrame parent);
	
	public void openDataPoolDriverButton(IRecordToolbar recTbar, JFrame parent, boolean standAloneFlag, boolean otherPlugin);
	
}
