package com.ibm.rational.test.ft.tools.interfaces;

/**
 * Object library interface. 
 */
public interface IObjectLibTool extends IGuiClient{
/**
 * Opens the Object library tool.
 * @param isProjectAvailable whether a project is available.
 */
	public void callStaticOpen(boolean isProjectAvailable);	 
}
