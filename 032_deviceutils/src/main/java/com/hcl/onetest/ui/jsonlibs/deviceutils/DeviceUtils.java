package com.hcl.onetest.ui.jsonlibs.deviceutils;

import com.ibm.rational.test.lt.recorder.core.util.Win32Utils;
import com.ibm.rational.test.lt.recorder.core.util.WindowsRegistry;
import com.ibm.rational.test.lt.services.server.moeb.utils.ServerUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.Platform;

/**
 * Queries the local backend service over HTTP for connected Android and iOS devices and pushes
 * Appium preferences to it.
 */
public class DeviceUtils {
	private static final String ANDROID_SDK_INSTALL_DIR_PROPERTY = "android.sdk.install.dir"; //$NON-NLS-1$
	private static final String DEFAULT_PORT = Integer.toString(ServerUtils.getServicePort());
	/**
	 * Declared after DEFAULT_PORT because static initializers run in textual order; getPort reads
	 * DEFAULT_PORT and would see null if the order were swapped.
	 */
	private static final String PORT_NUMBER = getPort();
	private static final String DEVICESLIST_URL = "http://127.0.0.1:" + PORT_NUMBER + "/devices";
	private static final String IOS_QUERYPARAM = "?platformname=ios";
	private static final String ANDROID_QUERYPARAM = "?platformname=android";
	private static final String DEVICE_PREFERENCES_URL = "http://127.0.0.1:" + PORT_NUMBER + "/devices/preferences/";
	/**
	 * Once set to a non-blank path it is never cleared, so later preference changes are not picked
	 * up in this JVM.
	 */
	private static String ANDROIDHOME_PATH = null;

	/**
	 * Returns the backend port from the moeskBackendPort system property, or the
	 * default service port if it is not set
	 * 
	 * @return backend port
	 */
	private static String getPort() {
		String port = null;
		port = System.getProperty("moeskBackendPort");
		if(port != null) {
			return port;
		}
		
		return DEFAULT_PORT;
	}

	/**
	 * Returns list of devices connected to local machine
	 * 
	 * @param androidApps
	 * @param iOSApps
	 * @return
	 */
	public static DeviceList getDevices(boolean androidApps, boolean iOSApps) {
		DeviceList devices = null;
		// Returns null when both flags are false; when only iOS is requested, the result is
		// whatever getiOSDevices returns.
		if (androidApps) {
			devices = getAndroidDevices();
		}

		if (iOSApps) {
			DeviceList iOSDevices = getiOSDevices();
			if (devices == null) {
				devices = iOSDevices;
			} else if (iOSDevices != null) {
				// Merges into the Android list in place, so the returned object is the Android
				// DeviceList.
				devices.addDevices(iOSDevices.getDevices());
			}
		}

		return devices;
	}

	/**
	 * Returns list of android devices connected to local machine
	 * 
	 * @return
	 */
	public static DeviceList getAndroidDevices() {
		try {
			String androidSDKHome = null;
			// Preferences are posted only while ANDROIDHOME_PATH is still null;
			// getAndroidSdkhomePath sets it on success, so the POST happens at most once per JVM
			// unless no path is found.
			if (ANDROIDHOME_PATH == null && ((androidSDKHome = getAndroidSdkhomePath()) != null)) {
				String appiumPrefs = getAppiumPrefs(androidSDKHome);
				DeviceUtils.restAction(DEVICE_PREFERENCES_URL, "POST", appiumPrefs);
			}

			/*
			 * Value of ANDROIDHOME_PATH is null only for the first time when connected
			 * devices are queried
			 */
			String devicesJSON = restAction(DEVICESLIST_URL + ANDROID_QUERYPARAM, "GET", null);
			return DeviceList.toJava(devicesJSON);
		} catch (Exception exc) {
			return new DeviceList();
		}
	}

	/**
	 * Returns list of iOS devices connected to local machine
	 * 
	 * @return
	 */
	public static DeviceList getiOSDevices() {
		try {
			String devicesJSON = restAction(DEVICESLIST_URL + IOS_QUERYPARAM, "GET", null);
			return DeviceList.toJava(devicesJSON);
		} catch (Exception exc) {
			return new DeviceList();
		}
	}

	/**
	 * Get User Connected devices
	 * 
	 * @return
	 */
	public static List<String> getAndroidDevicesList() {
		List<String> connectedDevices = new ArrayList<String>();

		DeviceList devicesList = getAndroidDevices();
		if (devicesList != null) {

			List<DeviceDetails> devices = devicesList.getDevices();
			if (devices != null) {
				for (DeviceDetails device : devices) {
					connectedDevices.add(getDeviceDetails(device));
				}
			}
		}

		return connectedDevices;
	}

	public static List<String> getIOSDevicesList() {
		List<String> connectedDevices = new ArrayList<String>();

		// iOS devices are only listed on macOS; elsewhere an empty list is returned.
		if ("macosx".equalsIgnoreCase(Platform.getOS())) {
			DeviceList devicesList = getiOSDevices();
			if (devicesList != null) {

				List<DeviceDetails> devices = devicesList.getDevices();
				if (devices != null) {
					for (DeviceDetails device : devices) {
						connectedDevices.add(getDeviceDetails(device));
					}
				}
			}
		}

		return connectedDevices;
	}

	/**
	 * Get Device details for each device.
	 * 
	 * @param device
	 * @return
	 */
	public static String getDeviceDetails(DeviceDetails device) {
		StringBuilder deviceDetails = new StringBuilder();

		if (device != null) {
			// Format is type:name[_version][_id], e.g. Android:Pixel_11_abc123. A device with a
			// null type would throw at the equalsIgnoreCase check.
			deviceDetails.append(device.getType()).append(":").append(device.getDevicename());
			String version = device.getVersion();
			if (version != null && !version.isEmpty()) {
				deviceDetails.append("_").append(version);
			}
			if (device.getType().equalsIgnoreCase("IOS") || device.getType().equalsIgnoreCase("Android")) {
				deviceDetails.append("_").append(device.getDeviceid());
			}
		}

		return deviceDetails.toString();
	}

	/**
	 * Returns json containing details of appium connection
	 * 
	 * @param androidSdkInstallDir
	 * @return
	 */
	private static String getAppiumPrefs(String androidSdkInstallDir) {
		// Backslashes become forward slashes so the path needs no JSON escaping, and quotes are
		// escaped; other control characters are not escaped.
		androidSdkInstallDir = androidSdkInstallDir.replace("\\", "/").replace("\"", "\\\"");
		return "{" + "\r\n" + "    \"setLocalAppium\": true," + "\r\n" + "    \"localAppiumPrefs\": "
				+ "{    \"androidhome\": " + "\"" + androidSdkInstallDir + "\"" + "\r\n" + "}" + "\r\n" + "}";
	}

	/**
	 * Returns configured Android SDK path either from preferences or from the
	 * ANDROID_HOME environment variable
	 * 
	 * @return
	 */
	public static String getAndroidSdkhomePath() {
		if (ANDROIDHOME_PATH == null) {
			String androidHomePath = getAndroidSdkInstallDirPreference();
			// A blank preference falls back to the ANDROID_HOME environment variable.
			if (androidHomePath == null || androidHomePath.trim().equals("")) {
				androidHomePath = System.getenv("ANDROID_HOME");
			}

			if (androidHomePath != null && !androidHomePath.trim().equals("")) {
				ANDROIDHOME_PATH = androidHomePath;
			}
		}

		return ANDROIDHOME_PATH;
	}

	/**
	 * Returns android sdk install directory from preferences
	 * 
	 * @return
	 */
	public static String getAndroidSdkInstallDirPreference() {
		return Platform.getPreferencesService().getString("com.ibm.rational.test.lt.models.behavior.moeb", DeviceUtils.ANDROID_SDK_INSTALL_DIR_PROPERTY,
				getAndroidSdkInstallDirDefault(), null);
	}

	/**
	 * Returns default android sdk path: /opt/android-sdks on unix-like systems,
	 * otherwise the path configured inside windows registry; empty if it does not
	 * exist
	 * 
	 * @return
	 */
	public static String getAndroidSdkInstallDirDefault() {
		String key;
		// Forward-slash separator is used as the test for a Unix-like system.
		if (File.separatorChar == '/') {
			key = "/opt/android-sdks";
			if (!(new File(key).exists())) {
				key = "";
			}
		} else {
			// The Wow6432Node registry view is chosen when the JVM reports 64-bit.
			String sub64 = Win32Utils.detectJVM() == 64 ? "\\Wow6432Node" : ""; //$NON-NLS-1$//$NON-NLS-2$
			if ((key = (String) WindowsRegistry.getValue(2,
					"SOFTWARE" + sub64 + "\\Android SDK Tools", "Path")) != null) { //$NON-NLS-1$//$NON-NLS-2$
				if (!(new File(key).exists()))
					key = "";
			} else {
				key = ""; //$NON-NLS-1$
			}
		}

		return key;
	}

	/**
	 * POST/GET Action on given rest url
	 * 
	 * @param urlString
	 * @param action
	 * @param actionJSON
	 * @return
	 */
	public static String restAction(String urlString, String action, String actionJSON) {
		StringBuilder sb = new StringBuilder();
		try {

			URL restURL = new URL(urlString);
			HttpURLConnection conn = (HttpURLConnection) restURL.openConnection();
			// setDoOutput is set for every method; the body is written only for POST, where a null
			// actionJSON would throw NullPointerException.
			conn.setDoOutput(true);
			conn.setRequestMethod(action);
			conn.setRequestProperty("Content-Type", "application/json");
			conn.setRequestProperty("Accept", "application/json");

			if ("POST".equals(action)) {
				String input = actionJSON;
				OutputStream os = conn.getOutputStream();
				// Uses the platform default charset for the request body and, below, for reading
				// the response.
				os.write(input.getBytes());
				os.flush();
			}

			int responseCode = conn.getResponseCode();
			// Only 200 and 201 are accepted; other codes throw RuntimeException, which is not
			// caught by the IOException handler and reaches the caller.
			if (responseCode != HttpURLConnection.HTTP_CREATED && responseCode != HttpURLConnection.HTTP_OK) {
				throw new RuntimeException("Failed : HTTP error code : " + responseCode);
			}

			BufferedReader br = new BufferedReader(new InputStreamReader((conn.getInputStream())));
			String output;
			while ((output = br.readLine()) != null) {
				// Line breaks are dropped while reading; for JSON this is harmless.
				sb.append(output);
			}

			conn.disconnect();

		} catch (IOException e) {
			e.printStackTrace();
		}

		return sb.toString();

	}

}
