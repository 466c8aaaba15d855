// Stand-in for the test workbench's web GUI recorder plug-in (not served): the plug-in that web
// GUI recorder log messages are logged under. It ships no message bundles.
package com.ibm.rational.test.rtw.webgui.recorder;

import com.ibm.rational.test.lt.core.logging.ILTPlugin;

import java.util.ResourceBundle;

public final class RecorderActivator implements ILTPlugin {

	public static final RecorderActivator INSTANCE = new RecorderActivator();

	private RecorderActivator() {
	}

	@Override
	public ResourceBundle getTranslatableResourceBundle() {
		return null;
	}

	@Override
	public ResourceBundle getNonTranslatableResourceBundle() {
		return null;
	}
}
