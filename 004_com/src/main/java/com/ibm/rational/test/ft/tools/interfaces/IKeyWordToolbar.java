/*
 * FtTools.getKeywordDisplay returns this under KeywordDisplay; unlike IGuiToolbar, its parent is
 * an AWT Frame.
 */
package com.ibm.rational.test.ft.tools.interfaces;

import com.bravoria.test.ft.recorder.IRecordToolbar;

import java.awt.Frame;

public interface IKeyWordToolbar extends IGuiClient {

	public void openSelectorButton(IRecordToolbar recTbar, Frame parent, boolean isProjAvail, boolean isKeywordView);	
	
}
