/*
 * The constructor parses a process id and throws NumberFormatException on non-numeric text. run
 * then passes that process's main window and the id to DynamicJavaEnabler.infestJava, and does
 * nothing when no window is found.
 */
package com.bravoria.test.ft.application;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.sys.DynamicJavaEnabler;
import com.bravoria.test.ft.sys.graphical.Window;

class InfestJava  implements ICmdLineObject{		
	private int processId;

	public InfestJava(String pId){
		this.processId = Integer.parseInt(pId);
	}
	
	public void run() throws RationalTestException {
	    Window win = null;
	    win = Window.getMainWindowForProcessId(processId); 			
	    if(win!=null){
	    	DynamicJavaEnabler.infestJava(win, new Long(processId).intValue());
	    }
	}

}
