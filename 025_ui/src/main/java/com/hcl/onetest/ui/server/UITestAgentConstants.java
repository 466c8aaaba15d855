/*
 * Holds the constants the agent shares: names of environment variables and system properties,
 * paths relative to the base path, Appium command-line values, and file names, folder names and
 * path separators.
 */
package com.hcl.onetest.ui.server;

public class UITestAgentConstants {
	public static final String OS_NAME = "os.name";
	public static final String LOCALHOST = "localhost";
	public static final String IBM_RATIONAL_RFT_ECLIPSE_DIR = "IBM_RATIONAL_RFT_ECLIPSE_DIR";
	public static final String RPT_HOME = "RPT_HOME";
	public static final String HCL_HFT_ECLIPSE_DIR = "HCL_HFT_ECLIPSE_DIR";
	public static final String WINDOWS = "Windows";
	public static final String NODE_REL_PATH_WIN = "/node-js/node.exe";
	public static final String NODE_REL_PATH_LIN = "/node-js/bin/node"; // same for MAC
	/**
	 * UITestAgent.start tries this port first, then counts upward until a port binds.
	 */
	public static final int DEFAULT_PORT = 7082;
	public static final String TEST_WORKBENCH_HOME = "TEST_WORKBENCH_HOME";

	public static final String CHROME_DRIVER_EXECUTABLE = "chromedriverExecutable";
	public static final String APPIUM_CHROME_DRIVER_EXECUTABLE = "appium:chromedriverExecutable";
	public static final String WEBDRIVER_CHROME_DRIVER_MOBILE = "WEBDRIVER_CHROME_DRIVER_MOBILE";
	public static final String INFO = "info";
	public static final String LOG_FILE = "ui_test_agent.log";
	/**
	 * This file, in the OS-specific folder returned by getConfigFilePath, holds the running
	 * server's port as plain decimal text.
	 */
	public static final String PORT_FILE_NAME = "ui_test_agent_port.conf";
	public static final String UI_TEST_AGENT_FOLDER_NAME = "UITestAgent";
	public static final String PROGRAM_DATA = "ProgramData";
	public static final String USER_HOME = "user.home";
	public static final String ETC = "/etc";
	public static final String OPT = "opt";
	public static final String BASE_PATH = "--base-path";
	public static final String WD_HUB = "/wd/hub";
	public static final String PATH = "PATH";
	public static final String COLON = ":";
	public static final String DOT = ".";
	public static final String DEPENDENCIES = "dependencies";
	public static final String APPIUM = "appium";
	/**
	 * Stripped from the front of the appium dependency version in package.json. For example,
	 * ^2.0.1 becomes 2.0.1, and the text before the first DOT gives major version 2.
	 */
	public static final String CARET = "^";
	public static final String PACKAGE_JSON_PATH = "/node-js/appium-server/package.json";

	public static final String SEMI_COLON = ";";
}
