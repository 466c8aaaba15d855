package com.hcl.onetest.ui.jsonlibs.deviceutils;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Caches Appium and WinAppDriver liveness in static fields so repeated checks within five seconds
 * skip the HTTP probe. The fields are unsynchronized, so concurrent callers may both probe.
 */
public class AppiumUtils {

	/**
	 * Zero means never checked; useCachedValues treats zero as "no cached value".
	 */
	private static long prevCheckedAppiumTime = 0;
	private static int APPIUM_PORT_NUMBER = 4723;
	private static boolean isAppiumRunningCached = false;
	
	private static long prevCheckedWinappDriverTime = 0;
	private static boolean isWinappDriverRunningCached = false;
	
	private static final String APPIUM_PORT = "appiumPort";

	public static boolean isAppiumRunningCached() {
		return isAppiumRunningCached;
	}

	public static void setAppiumRunningCached(boolean isAppiumRunningCached) {
		AppiumUtils.isAppiumRunningCached = isAppiumRunningCached;
	}

	/**
	 * Check whether Appium is running on the local machine
	 * 
	 * @return true if appium is running, false otherwise
	 */
	public static boolean isLocalAppiumRunning() {
		return isLocalAppiumRunning(APPIUM_PORT_NUMBER);
	}

	/**
	 * Check whether WinappDriver is running on the local machine
	 * 
	 * @return true if WinappDriver is running, false otherwise
	 */
	public static boolean isLocalWinappDriverRunning() {
		// WinAppDriver is probed on the same default port as Appium, so both checks share the
		// appiumPort override.
		return isLocalWinappDriverRunning(APPIUM_PORT_NUMBER);
	}

	/**
	 * Check whether Appium is running on the local machine. The appiumPort system
	 * property, if set, overrides the given port.
	 * 
	 * @param portNum number on which Appium is running on server side
	 * @return true if appium is running, false otherwise
	 */
	public static boolean isLocalAppiumRunning(int portNum) {
		if(System.getProperty(APPIUM_PORT) != null) {
			// A non-numeric appiumPort property throws NumberFormatException here, before the
			// cache is consulted.
			portNum = Integer.parseInt(System.getProperty(APPIUM_PORT));
		}
		
		// The cache is not keyed by port, so a call with a different port within five seconds
		// returns the previous port's result.
		if(useCachedValues(prevCheckedAppiumTime, 5)) {
			return isAppiumRunningCached;
		}
		
		isAppiumRunningCached = checkAppiumStatus("127.0.0.1", portNum);
		// The timestamp is taken after the probe, so a slow probe still gets a full five-second
		// validity window.
		prevCheckedAppiumTime = System.currentTimeMillis();
		
		return isAppiumRunningCached;
	}

	/**
	 * Check whether Winapp driver is running on the local machine. The appiumPort
	 * system property, if set, overrides the given port.
	 * 
	 * @param portNum number on which WinappDriver is running on server side
	 * @return true if WinappDriver is running, false otherwise
	 */
	public static boolean isLocalWinappDriverRunning(int portNum) {
		if(System.getProperty(APPIUM_PORT) != null) {
			portNum = Integer.parseInt(System.getProperty(APPIUM_PORT));
		}
		
		// Shares the five-second window logic with Appium but keeps its own timestamp and cached
		// value.
		if(useCachedValues(prevCheckedWinappDriverTime, 5)) {
			return isWinappDriverRunningCached;
		}
		
		isWinappDriverRunningCached = checkWinappDriverStatus("127.0.0.1", portNum);
		prevCheckedWinappDriverTime = System.currentTimeMillis();
		
		return isWinappDriverRunningCached;
	}

	/**
	 * Check for Appium Server status
	 * 
	 * @param ipaddress ipaddress or hostname of the server Appium is running on
	 * @param portNum   number on which Appium is running on server side
	 * @return true if appium is running, false otherwise
	 */
	public static boolean checkAppiumStatus(String ipaddress, int portNum) {
		String urlString = "http://" + ipaddress + ":" + portNum + "/wd/hub/status";
		return getURLstatus(urlString);
	}

	/**
	 * Check for Winappdriver status
	 * 
	 * @param ipaddress ipaddress or hostname of the server Winappdriver is running on
	 * @param portNum   number on which Winappdriver is running on server side
	 * @return true if winappdriver is running, false otherwise
	 */
	public static boolean checkWinappDriverStatus(String ipaddress, int portNum) {
		// WinAppDriver exposes status at the root path, unlike Appium's /wd/hub prefix.
		String urlString = "http://" + ipaddress + ":" + portNum + "/status";
		return getURLstatus(urlString);
	}
	
	/**
	 * Check for URL connection
	 * 
	 * @param urlString for Appium or Winapp Driver
	 * @return true if Appium or Winapp Driver is running, false otherwise
	 */
	public static boolean getURLstatus(String urlString) {
		try {
			URL url = new URL(urlString);
			// No connect or read timeout is set, so an unresponsive port can block the caller for
			// the JVM default timeout.
			HttpURLConnection huc = (HttpURLConnection) url.openConnection();
			huc.setRequestMethod("GET");
			huc.connect();

			int respCode = huc.getResponseCode();

			// Only exactly 200 counts as running; redirects or 204 report false.
			if (respCode == 200) {
				return true;
			} else {
				return false;
			}
		} catch (java.net.ConnectException conExc) {
			return false;
		} catch (Exception exc) {
			return false;
		}
	}
	
	/**
	 * If the time difference between previous checked time and current time is
	 * lesser than delayInSecs seconds, then the cached values can be retrieved as
	 * it is and the status check need not be performed again
	 * 
	 * @param prevCheckedTime time of the previous check in milliseconds, 0 if never checked
	 * @param delayInSecs     validity period of the cached value in seconds
	 * @return true if the cached value can be used, false otherwise
	 */
	public static boolean useCachedValues(long prevCheckedTime, int delayInSecs) {
		boolean retVal = false;

		// A zero timestamp always forces a fresh check.
		if (prevCheckedTime != 0) {
			// Whole seconds are truncated: 4999 ms elapsed gives delay 4, so with delayInSecs 5
			// the cache is used; 5000 ms gives 5 and it is not. A clock moved backwards gives a
			// negative delay, which keeps the cache in use.
			int delay = (int) ((System.currentTimeMillis() - prevCheckedTime) / 1000);

			if (delay < delayInSecs) {
				retVal = true;
			}
		}

		return retVal;
	}
}
