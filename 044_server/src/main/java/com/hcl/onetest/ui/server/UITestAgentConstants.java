/*
 * Holds the names and values the Appium agent uses to find its files and ports. These include
 * environment variable and system property keys, node executable paths relative to a base folder
 * for Windows and other systems, and the first port to try. It also names the log and port files
 * and the folder names that form the per-OS port file location.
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
  public static final String NODE_REL_PATH_LIN = "/node-js/bin/node";
  /**
   * First port tried when starting the server; start counts upward from here until a localhost
   * bind succeeds.
   */
  public static final int DEFAULT_PORT = 7082;
  public static final String TEST_WORKBENCH_HOME = "TEST_WORKBENCH_HOME";
  public static final String CHROME_DRIVER_EXECUTABLE = "chromedriverExecutable";
  public static final String WEBDRIVER_CHROME_DRIVER_MOBILE = "WEBDRIVER_CHROME_DRIVER_MOBILE";
  public static final String INFO = "info";
  public static final String LOG_FILE = "ui_test_agent.log";
  public static final String PORT_FILE_NAME  = "ui_test_agent_port.conf";
  // File path related constants
  public static final String UI_TEST_AGENT_FOLDER_NAME = "UITestAgent";
  public static final String PROGRAM_DATA = "ProgramData";
  public static final String USER_HOME  = "user.home";
  /**
   * Joined with OPT and the agent folder name, this gives
   * /etc/opt/UITestAgent/ui_test_agent_port.conf on Unix.
   */
  public static final String ETC = "/etc";
  public static final String OPT = "opt";

}
