/*
 * FtTools.getAppConfig returns this service, looked up under the AppConfigTool name.
 */
package com.ibm.rational.test.ft.tools.interfaces;

import javax.swing.JDialog;

public interface IAppConfig extends IGuiClient{
	
	public void staticopen(String projPath, boolean projName);	

	public String staticopen(JDialog frame,String[] rcVal);
}
