package com.ibm.rational.test.ft.tools.interfaces;

import com.bravoria.test.ft.recorder.IRecordToolbar;

import java.awt.Frame;

/**
 * Datapool client interface. 
 */

public interface IDatapoolDriver extends IGuiClient{
  /**
	* Opens the Datapool Driver dialog
	* @param recTbar is the Recording Toolbar composite.
	* @param parent is the parent frame.
	* @param stdAlone - open in standalone mode.
	* @return true if anything was modified from dialog, false if cancelled.
	*/	
	public boolean  open(IRecordToolbar recTbar ,Frame parent,boolean stdAlone);

}
