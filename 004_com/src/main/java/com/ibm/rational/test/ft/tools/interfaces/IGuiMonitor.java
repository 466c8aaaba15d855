/*
 * FtTools.getGuiMonitor returns this service, looked up under the GuiMonitor name.
 */
package com.ibm.rational.test.ft.tools.interfaces;

import com.bravoria.test.ft.ui.WindowUIPreferences;

import javax.swing.JFrame;

public interface IGuiMonitor extends IGuiClient{

	public void openMessageOptionWizard(JFrame parentFrame, WindowUIPreferences prefs);
	
}
