/*
 * Opens the enabler UI for a file. run looks up the display status registered under "Enabler";
 * when one exists and is not dead, it is activated instead of opening a second window, and
 * otherwise the enabler is opened with the file and the returnImmediately flag.
 */
package com.bravoria.test.ft.application;

import com.ibm.rational.test.ft.tools.interfaces.FtTools;
import com.bravoria.test.ft.ui.DisplayStatus;
import com.bravoria.test.ft.ui.DisplayStatusManager;

public class Enabler implements ICmdLineObject
{
	
	String fileToEnable = null;
	/**
	 * Passed unchanged to callStaticOpen, and only when a new enabler is opened.
	 */
	boolean returnImmediately;
	
	//-------------------------------------------------------------------------------
	
	// Methods, public
	
	//-------------------------------------------------------------------------------
	
	public Enabler(String fileToEnable, boolean returnImmediately)
	{
		this.fileToEnable = fileToEnable;
		this.returnImmediately = returnImmediately;
	}
	
	//-------------------------------------------------------------------------------
	
	public void run()
	{
		DisplayStatus ds = DisplayStatusManager.getDisplayStatusManager().get("Enabler");
		
		if(ds != null && !ds.isDead())
		{
			// If its already running, just activate it
			ds.activate();
		}
		else
		{
			// Otherwise (re)start it
			FtTools.INSTANCE.getEnabler().callStaticOpen(fileToEnable, returnImmediately);
		}
	}
	
	//-------------------------------------------------------------------------------
	
	public String toString()
	{
		// A null file name prints as "Enabler null", because StringBuilder appends a null String
		// as "null".
		return(new StringBuilder("Enabler ").append(fileToEnable).toString());	
	}
}
