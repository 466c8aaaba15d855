/*
 * Runs an Android device session through Appium. initializeDriver turns an ApplicationDetails into
 * DesiredCapabilities through a provider-specific ICapabilities builder, opens an AndroidDriver at
 * the given Appium URL, and creates the wait and the MobileAction that later calls use. It must
 * run before the driver-based methods, because until then driver, wait and mobileAction are null.
 * setHierarchy takes a snapshot of the current page source as a Hierarchy, which getHierarchy
 * returns until the next refresh, and cleanup quits the driver.
 */
package com.hcl.onetest.ui.devices.services;

import com.hcl.onetest.ui.devices.hierarchy.AndroidControls;
import com.hcl.onetest.ui.devices.hierarchy.Hierarchy;
import com.hcl.onetest.ui.devices.hierarchy.handlers.MobPageSourceHandler;
import com.hcl.onetest.ui.devices.mobile.models.AppiumDriverActions;
import com.hcl.onetest.ui.devices.mobile.models.MobileAction;
import com.hcl.onetest.ui.devices.models.AppiumCapabilities;
import com.hcl.onetest.ui.devices.models.ApplicationDetails;
import com.hcl.onetest.ui.devices.models.BitbarCapabilities;
import com.hcl.onetest.ui.devices.models.ICapabilities;
import com.hcl.onetest.ui.devices.models.PerfectoCapabilities;
import com.hcl.onetest.ui.devices.models.Properties;

import io.appium.java_client.AppiumDriver;
import io.appium.java_client.android.AndroidDriver;
import io.appium.java_client.android.nativekey.AndroidKey;
import io.appium.java_client.android.nativekey.KeyEvent;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.imageio.ImageIO;

import org.openqa.selenium.OutputType;
import org.openqa.selenium.SessionNotCreatedException;
import org.openqa.selenium.remote.DesiredCapabilities;
import org.openqa.selenium.remote.RemoteWebDriver;
import org.openqa.selenium.remote.RemoteWebElement;
import org.openqa.selenium.support.ui.WebDriverWait;

public class MobileSession implements ISession {

	private static final String DEVICE_TYPE_BITBAR = "Bitbar";
	private static final String DEVICE_TYPE_PERFECTO = "Perfecto";

	/**
	 * Given as both appPackage and appActivity, this value asks for the device home screen instead
	 * of an app.
	 */
	public static final String HOME_PACKAGE = "home";
	/** Appium driver instance **/
	private AppiumDriver<RemoteWebElement> driver;

	/** Explicit wait instance **/
	private WebDriverWait wait;

	private String sessionId;

	private MobileAction mobileAction;

	private Hierarchy hierarchy;

	@Override
	public void initializeDriver(ApplicationDetails caps) throws MalformedURLException, SessionNotCreatedException {
		setSessionId(caps.getSessionid());
		Boolean isHomeScreen = false;
		String appPackage = caps.getAppPackage();
		String appActivity = caps.getAppActivity();

		// Both values must be non-empty, and only the exact pair "home" and "home" counts; package
		// "home" with activity "Main" passes through unchanged.
		if (notNullAndEmpty(appActivity) && notNullAndEmpty(appPackage)) {
			isHomeScreen = appPackage.equals(HOME_PACKAGE) && appActivity.equals(HOME_PACKAGE);
			// Blanking the values keeps "home" out of the capabilities built below; the HOME key
			// press waits until the driver exists.
			caps.setAppPackage(isHomeScreen ? "" : appPackage);
			caps.setAppActivity(isHomeScreen ? "" : appActivity);
		}

		ICapabilities capsTypeObject;
		// A null deviceType falls back to plain Appium capabilities; any non-null value goes to
		// the provider switch.
		if (caps.getDeviceType() != null) {
			capsTypeObject = getCapabilitiesTypeObject(caps.getDeviceType(), caps);
		} else {
			capsTypeObject = new AppiumCapabilities(caps);
		}

		DesiredCapabilities capabilities = capsTypeObject.getCapabilities();
		driver = new AndroidDriver<>(new URL(caps.getAppiumURL()), capabilities);
		// This WebDriverWait constructor takes its timeout in seconds, so explicit waits last up
		// to 1000 seconds.
		wait = new WebDriverWait(driver, 1000);
		this.mobileAction = new MobileAction(driver);
		if (isHomeScreen) // package and activity "home" mean the device home screen
			((AndroidDriver<RemoteWebElement>) driver).pressKey(new KeyEvent(AndroidKey.HOME));
	}

	/**
	 * Matches deviceType case-sensitively against the two provider constants and returns null for
	 * any other string, such as "bitbar".
	 */
	private ICapabilities getCapabilitiesTypeObject(String deviceType, ApplicationDetails applicationDetails) {
		ICapabilities capabilities = null;
		switch (deviceType) {
		case DEVICE_TYPE_BITBAR:
			capabilities = new BitbarCapabilities(applicationDetails);
			break;
		case DEVICE_TYPE_PERFECTO:
			capabilities = new PerfectoCapabilities(applicationDetails);
			break;
		}
		return capabilities;
	}

	@Override
	public void cleanup() {
		// Quits only if a driver was created; the field still holds the quit driver afterwards.
		if (driver != null) {
			driver.quit();
		}

	}

	@Override
	public RemoteWebDriver getDriver() {
		return driver;
	}

	public WebDriverWait getWait() {
		return wait;
	}

	public void setWait(WebDriverWait wait) {
		this.wait = wait;
	}

	@Override
	public Hierarchy getHierarchy() {
		return hierarchy;
	}

	@Override
	public void setHierarchy() {
		// With no driver, the hierarchy is built from an empty source, and xpaths and roles are
		// assigned only when Hierarchy.getHierarchy returns non-null.
		String source = (driver != null) ? driver.getPageSource() : "";
		hierarchy = Hierarchy.getHierarchy(getSessionId(), source, new MobPageSourceHandler());
		if (hierarchy != null) {
			hierarchy.setXpathAndRole("", 0, new AndroidControls());
		}
	}

	@Override
	public boolean isAppRunning() {
		// A non-null current activity counts as running; the cast relies on initializeDriver
		// having created an AndroidDriver.
		return ((AndroidDriver<RemoteWebElement>) driver).currentActivity() != null;
	}

	/**
	 * @return a png image of screen data in byte data
	 */
	@Override
	public byte[] getScreenshot() {
		try {
			// The screenshot file is decoded and re-encoded as PNG; an IOException is printed, and
			// the method then returns null instead of throwing.
			File file = ((RemoteWebDriver) driver).getScreenshotAs(OutputType.FILE);
			BufferedImage originalImage = ImageIO.read(file);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ImageIO.write(originalImage, "png", baos);
			baos.flush();
			byte[] imageInByte = baos.toByteArray();
			baos.close();
			return imageInByte;
		} catch (IOException e) {
			System.out.println(e.getMessage());
		}
		return null;
	}

	@Override
	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	@Override
	public AppiumDriverActions getAppiumDriverAction() {
		return mobileAction;
	}

	public void setMobileAction(MobileAction mobileAction) {
		this.mobileAction = mobileAction;
	}

	@Override
	public Properties getProperties() {
		// Mobile sessions supply no properties, so callers get null.
		return null;
	}

	private boolean notNullAndEmpty(String expression) {
		return expression != null && !expression.isEmpty();
	}


}
