/*
 * Looks up an object published under a fixed AWT desktop property and, through reflection, calls
 * its rftReady method with the class loader from TestContext.
 */
package com.bravoria.test.ft.application;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.sys.TestContext;
import com.bravoria.test.ft.util.FtDebug;

import java.awt.Toolkit;
import java.lang.reflect.Method;

/***
 * This class will kick off the initial start up of the ft in-process
 * by handing the test class loader to the in-process state object.
 */
public class StartPluginsCmdLine implements ICmdLineObject {

	private static FtDebug debug = new FtDebug("startPluginsCmdLine");
	
	private static final String INPROCESS_RFT_STATE = "rational.test.ft.inprocess.state";
	public StartPluginsCmdLine () {
		debug.warning("In constructor");
	}
	
	
	@Override
	public void run() throws RationalTestException {		
		debug.warning("hack for now, in the startpluginscmd line!");
		Object state = getStateObject();
		// An unset property is logged as an error and nothing is called.
		if (state == null) {
			debug.error("no state object");
			return;
		}
		Class<? extends Object> stateClass = state.getClass();
		try {			
			// getDeclaredMethod only finds rftReady if it is declared on the object's own class;
			// setAccessible allows the call even when the method is not public.
			Method m = stateClass.getDeclaredMethod("rftReady", ClassLoader.class);
			m.setAccessible(true);
			m.invoke(state, TestContext.getClassLoader());			
		} catch (Exception e) {
			debug.stackTrace("getting rftReady method", e, 0);
		}
		
		
	}
	
	
	private Object getStateObject() {
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		return toolkit.getDesktopProperty(INPROCESS_RFT_STATE);
	}
	
	
	

}
