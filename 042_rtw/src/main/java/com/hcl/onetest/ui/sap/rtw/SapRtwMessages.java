/*
 * Exposes localized UI strings as static fields; the static block fills them from the bundle named
 * after this class's fully qualified name.
 */
package com.hcl.onetest.ui.sap.rtw;

import org.eclipse.osgi.util.NLS;

public class SapRtwMessages extends NLS {
	public static String runMessageDialogTitle;
	public static String applicationDescription;
	public static String sapguiName;
	public static String applicationName;
	public static String sapTestLogButtonLabel;
	
	static {
		NLS.initializeMessages(SapRtwMessages.class.getName(), SapRtwMessages.class);
	}
}
