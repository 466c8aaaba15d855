/*
 * Holds the upper-case platform name constants for Android, iOS and Windows.
 */
package com.hcl.onetest.ui.devices.services;

public class PlatformDetails {
	
	public static final String ANDROIDPLATFORM ="ANDROID";
	public static final String IOSPLATFORM ="IOS";
	public static final String WINDOWSPLATFORM ="WINDOWS";
	
}
