/*
 * Static helpers for web GUI playback: a list of plug-in bundle IDs, a lookup of the grammar
 * bundle's install path, and a check of whether this playback is enabled.
 */
package com.bravoria.test.ft.application;

import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.OptionManager;

import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

public class RTWWPlayback {

	protected static final FtDebug debug = new FtDebug("RTWWPlayback");
	
	private static final String RTW_WEBGUI_PLUGIN_PREFIX = "com.ibm.rational.";
	private static final String RTW_WEBGUI_SDK = RTW_WEBGUI_PLUGIN_PREFIX+"test.rtw.webgui.sdk";
	private static final String RTW_WEBGUI_EXECUTION= RTW_WEBGUI_PLUGIN_PREFIX+"test.rtw.webgui.execution";
	private static final String RTW_WEBGUI_SELENIUM = RTW_WEBGUI_PLUGIN_PREFIX+"test.rtw.webgui.selenium";
	private static final String RTW_WEBGUI_CORE_MOEB = RTW_WEBGUI_PLUGIN_PREFIX+"test.lt.core.moeb";
	private static final String RTW_WEBGUI_PLAYBACK = RTW_WEBGUI_PLUGIN_PREFIX+"test.rtw.webgui.playback";
	private static final String RTW_WEBGUI_SELENIUM_PLAYBACK = RTW_WEBGUI_PLAYBACK+".selenium";
	private static final String RTW_WEBGUI_BROWSER_DRIVER_UTIL = "com.hcl.products.test.webgui.browser.driver.util";
	
	public static final String RTWW_WEBGUI_GRAMMAR_MOEB = RTW_WEBGUI_PLUGIN_PREFIX+"test.lt.grammar.webgui.moeb";
	
	/**
	 * Arrays.asList gives a fixed-size list: set works, but add and remove throw
	 * UnsupportedOperationException.
	 */
	public static List<String> rtwwPlugins=Arrays.asList(RTW_WEBGUI_SDK,RTW_WEBGUI_SELENIUM,RTW_WEBGUI_PLAYBACK,
			RTWW_WEBGUI_GRAMMAR_MOEB, RTW_WEBGUI_SELENIUM_PLAYBACK,RTW_WEBGUI_EXECUTION, RTW_WEBGUI_CORE_MOEB,RTW_WEBGUI_BROWSER_DRIVER_UTIL);
	
	/**
	 * Resolves the bundle through the Eclipse platform and returns the canonical path of its file.
	 * Returns null when the bundle is not installed or when any lookup step throws. Debug traces
	 * are written only when FtDebug.DEBUG is on.
	 */
	public static String getWebuiGrammarPath()
	{
		try {
			Bundle b = Platform.getBundle(RTWWPlayback.RTWW_WEBGUI_GRAMMAR_MOEB);
			if(b!=null) {
			java.io.File file = FileLocator.getBundleFile(b);
			String webuiGrammarPath = file.getCanonicalPath();
			return webuiGrammarPath;
			}
		} catch(Exception ex) {
			if (FtDebug.DEBUG)
				debug.debug("Exception in RTWWPlayback.getWebuiGrammarPath : "+ex.getMessage());
		}
		if (FtDebug.DEBUG)
			debug.debug("RTWWPlayback.getWebuiGrammarPath returning null");
		return null;
	}
	
	public static boolean isRTWWPlaybackEnabled() {
		
		// Returns false only on Windows with rt.rtww_playback_option off; on any other system the
		// result is true whatever the option says.
		if( ! OptionManager.getBoolean("rt.rtww_playback_option") &&  OperatingSystem.isWindows())

			return false;
		else 
			return true;
	}
}
