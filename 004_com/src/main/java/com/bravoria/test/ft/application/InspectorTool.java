package com.bravoria.test.ft.application;

import com.ibm.rational.test.ft.tools.interfaces.FtTools;
import com.bravoria.test.ft.ui.DisplayStatus;

/**
 * This implements ICmdLineObject in order to allow the Test Object Inspector Tool to be run
 * as a command line object.
 */
public class InspectorTool implements ICmdLineObject {
	/**
	 * Defaults to false, so the no-argument constructor blocks until the tool closes.
	 */
	private boolean returnImmediately = false;

	/**
	 * Default constructor 
	 */
	public InspectorTool() {
		// empty
	}
	
	/**
	 * Constructor that takes a return boolean
	 * 
	 * @param returnImmediately if true, run does not wait for the tool to complete
	 */
	public InspectorTool(boolean returnImmediately) {
		this.returnImmediately = returnImmediately;
	}
	
	/**
	 * launch the Test Object Inspector Tool
	 */
	public void run() {
		DisplayStatus status = FtTools.INSTANCE.getDisplay().callStaticRunTestObjectInspectorTool();
		// A null status means nothing was shown, so there is nothing to wait for.
		if(status != null && !this.returnImmediately)
			status.waitForDisplayToComplete();
	}
	
	public String toString() {
	    return "run TestObjectInspectorTool";
	
	}
}
