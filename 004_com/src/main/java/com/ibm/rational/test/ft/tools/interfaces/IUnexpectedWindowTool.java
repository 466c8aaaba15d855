package com.ibm.rational.test.ft.tools.interfaces;

/**
 * Same signature as IObjectLibTool, but it is looked up under its own service name.
 */
public interface IUnexpectedWindowTool extends IGuiClient{
/**
 * Opens the Unexpected Window tool.
 * @param isProjectAvailable whether a project is available.
 */
	public void callStaticOpen(boolean isProjectAvailable);	 
}
