package com.hcl.onetest.ui.devices.services;

import com.hcl.onetest.ui.devices.mobile.models.AppiumDriverActions;
import com.hcl.onetest.ui.devices.models.ApplicationDetails;
import com.hcl.onetest.ui.hierarchy.handlers.Hierarchy;
import com.hcl.onetest.ui.playback.models.RMLogEvent;

import io.appium.java_client.AppiumDriver;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;

import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * One device session: the Appium driver opened on the device, the actions run through it and
 * the hierarchy last read from it. Platform sessions open the driver and read the hierarchy,
 * screenshots and resource-monitor data their own way.
 */
public abstract class Session {

	/** How long a port probe waits for an answer, in milliseconds. */
	private static final int PORT_PROBE_TIMEOUT = 500;

	private String sessionId;
	private AppiumDriver driver;
	private WebDriverWait wait;
	private AppiumDriverActions action;
	private Hierarchy appHierarchy;

	/**
	 * Opens the driver on the device the application details name.
	 */
	public abstract void initializeDriver(ApplicationDetails caps) throws MalformedURLException;

	/**
	 * Reads the application's current hierarchy from the device.
	 */
	public abstract void setAppHierarchy();

	public abstract byte[] getScreenshot();

	/**
	 * CPU, memory and battery data of the device; null when none could be read.
	 */
	public abstract RMLogEvent getRMData(String deviceId);

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public AppiumDriver getDriver() {
		return driver;
	}

	public void setDriver(AppiumDriver driver) {
		this.driver = driver;
	}

	public WebDriverWait getWait() {
		return wait;
	}

	public void setWait(WebDriverWait wait) {
		this.wait = wait;
	}

	public AppiumDriverActions getAction() {
		return action;
	}

	public void setAction(AppiumDriverActions action) {
		this.action = action;
	}

	public Hierarchy getAppHierarchy() {
		return appHierarchy;
	}

	public void setAppHierarchy(Hierarchy appHierarchy) {
		this.appHierarchy = appHierarchy;
	}

	/**
	 * The host of an Appium URL such as http://127.0.0.1:4723/wd/hub; "localhost" when the URL
	 * can't be read.
	 */
	public String getHost(String appiumURL) {
		try {
			String host = new URL(appiumURL).getHost();
			return host.isEmpty() ? "localhost" : host;
		} catch (MalformedURLException | NullPointerException e) {
			return "localhost";
		}
	}

	/**
	 * A port is available when nothing on the host accepts a connection on it.
	 */
	public static boolean isPortAvailable(String host, int port) {
		try (Socket socket = new Socket()) {
			socket.connect(new InetSocketAddress(host, port), PORT_PROBE_TIMEOUT);
			return false;
		} catch (IOException e) {
			return true;
		}
	}
}
