/*
 * Contract for hooks around a simplified test script action: filling it from a test element,
 * handling exceptions with a boolean result, running before and after a GUI object action, and
 * reading properties by key.
 */
package com.ibm.rational.test.ft.extensions;

import com.ibm.rational.test.ft.visualscript.TestElement;
import com.bravoria.test.ft.object.interfaces.GuiTestObject;
import com.bravoria.test.ft.script.ITestObjectMethodState;

public interface ISimplifiedTestScriptAction {

	public void populateAction(TestElement action);
	public boolean processException(String method, ITestObjectMethodState tmpMethodState, Throwable e);

	public void processPreAction(GuiTestObject guiTestObject,  boolean isApplicationMode);

	public void processPostAction(GuiTestObject guiTestObject);

	public Object getProperty(String key);

}
