/*
 * Kills leftover browser-driver processes for the browser last stored with setBrowserName.
 * clearBrowser reads that name through getBrowserName, which turns null into an empty string so
 * the string switch cannot throw. On Windows it runs taskkill /F /IM with a driver image name, and
 * on Unix it runs pkill -9 -f with a pattern. On any other system it does nothing.
 */
package com.bravoria.test.ft.util;

import com.bravoria.test.ft.sys.OperatingSystem;

import java.io.IOException;

/**
 * 
 * This class cleans up the browser driver processes
 *
 */
public class CleanupBrowserDriver {

	/** instance of FtDebug */
	private static FtDebug debug = new FtDebug("CleanupBrowserDriver");
	
	/** browser used in test */
	private static String browserName = "";
	
	/*browser names for switch case*/
	private static final String CHROME = "chrome";
	private static final String FIREFOX = "firefox";
	private static final String EDGE = "edge";
	
	/*windows browser driver*/
	private static final String WINDOWS_EDGE_DRIVER = "msedgedriver.exe";
	private static final String WINDOWS_CHROME_DRIVER = "chromedriver.exe";
	private static final String WINDOWS_FF_DRIVER = "x64_geckodriver.exe";
	
	/*Linux browser driver */
	private static final String LINUX_EDGE_DRIVER = "linux_msedgedriver.exe";
	private static final String LINUX_CHROME_DRIVER = "linux_x64_chromedriver.exe";
	private static final String LINUX_FF_DRIVER = "linux_x64_geckodriver.exe";
	
	/* setter and getter*/
	
	public static String getBrowserName() {
		if(browserName == null) {
			return "";
		}
		return browserName;
	}
	public static void setBrowserName(String browserName) {
		CleanupBrowserDriver.browserName = browserName;
	}
	
	/**
	 * This function clears the driver in both linux and windows
	 * 
	 */
	public static void clearBrowser() {
		try {
			String driverName = "";
			if (OperatingSystem.isWindows()) {
				// Matching is case-sensitive, so a name such as "Chrome" matches no case and
				// driverName stays empty.
				switch (getBrowserName()) {
				case CHROME:
					driverName = WINDOWS_CHROME_DRIVER;
					break;
				case FIREFOX:
					driverName = WINDOWS_FF_DRIVER;
					// For Firefox, the plain geckodriver.exe image is killed as well as the x64
					// name chosen above.
					Runtime.getRuntime().exec("taskkill /F /IM geckodriver.exe");
					break;
				case EDGE:
					driverName = WINDOWS_EDGE_DRIVER;
					break;
				}

				Runtime.getRuntime().exec("taskkill /F /IM " + driverName);
			} else if (OperatingSystem.isUnix()) {
				switch (getBrowserName()) {
				case CHROME:
					driverName = LINUX_CHROME_DRIVER;
					// pkill -f matches against the full command line, so this second pattern is
					// killed in addition to driverName below.
					Runtime.getRuntime().exec("pkill -9 -f linux_chromedriver.exe");
					break;
				case FIREFOX:
					driverName = LINUX_FF_DRIVER;
					Runtime.getRuntime().exec("pkill -9 -f linux_geckodriver.exe");
					break;
				case EDGE:
					driverName = LINUX_EDGE_DRIVER;
					break;
				}
				Runtime.getRuntime().exec("pkill -9 -f " + driverName);
			}
		} catch (IOException e) {
			// Exec failures are only logged, and only when FtDebug.DEBUG is set. The exit status
			// of the kill commands is never checked.
			if (FtDebug.DEBUG) {
				debug.error("Exception in clearBrowser of CleanupBrowserDriver class - " + e.getMessage());
			}
		}
	}
}
