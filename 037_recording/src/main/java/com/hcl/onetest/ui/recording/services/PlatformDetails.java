/*
 * Holds three public string constants naming the Android, iOS and Windows platforms.
 */
package com.hcl.onetest.ui.recording.services;

public class PlatformDetails {
	public static final String ANDROIDPLATFORM = "ANDROID";
	public static final String IOSPLATFORM = "IOS";
	public static final String WINDOWSPLATFORM = "WINDOWS";
	
	

}
