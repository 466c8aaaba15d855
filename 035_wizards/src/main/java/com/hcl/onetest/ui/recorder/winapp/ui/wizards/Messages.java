/*
 * Loads the translated wizard texts: when the class loads, each public static String field is
 * filled from the entry of the same name in the messages bundle, and the wizard classes read the
 * fields directly.
 */
package com.hcl.onetest.ui.recorder.winapp.ui.wizards;

import org.eclipse.osgi.util.NLS;

/**
* This class offers access to the translated strings.
*/

public class Messages extends NLS {
	
	private static final String BUNDLE_NAME = "com.hcl.onetest.ui.recorder.winapp.ui.wizards.messages";

	public static String WINAPP_WIZARD_PAGE_TITLE;
	public static String WINAPP_WIZARD_PAGE_DESCRIPTION;
	public static String WINAPP_WIZARD_DEVICESELECTION_TITLE;
	public static String APPIUMSERVER_WINAPPDRIVER_NOTRUNNING;
	public static String WINAPPDRIVER_NOTINSTALLED;
	public static String WINDEVMODE_NOTENABLED;
	static {
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }
	private Messages() {
		
	}

}
