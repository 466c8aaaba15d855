/*
 * Reports whether the command line's launcher mode is "rtw", ignoring case; RtwPlaybackService
 * sets that mode.
 */
package com.bravoria.test.ft.application;

import com.ibm.rational.test.ft.tools.interfaces.ICommandLineParams;

public class RTWOptions {

	private static String RTW_PROPERTY = "RtwLoggerPort";
	private static String RTW = "rtw";

	public static boolean isRTWEnabled(ICommandLineParams cliParam) {
		return RTW.equalsIgnoreCase(cliParam.getLauncherMode());
	}
}
