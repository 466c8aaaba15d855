/*
 * Supplies OS-dependent paths and file helpers for the Appium agent: the node executable path
 * below the node-js base folder, and the config file that records the chosen port. That file is
 * written after a successful start and deleted on stop. Write and delete failures are logged
 * rather than thrown.
 */
package com.hcl.onetest.ui.server;

import com.hcl.onetest.ui.util.Util;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UITestAgentUtil {

  private static final Logger log = LoggerFactory.getLogger(UITestAgentUtil.class);

  private UITestAgentUtil() {
    super();
  }

  /**
   * The returned path begins with a slash and is joined under the caller's base folder with
   * Paths.get.
   */
  public static String getRelativeNodePath() {
    String nodeExePath;
    if (Util.iswindows()) {
      nodeExePath = UITestAgentConstants.NODE_REL_PATH_WIN;
    } else {
      nodeExePath = UITestAgentConstants.NODE_REL_PATH_LIN;
    }
    return nodeExePath;
  }

  public static void writePortNumberToFile(int portNumber, Path targetPath) {
    try {
      // Parent folders are created first so the write also works when the agent folder does not
      // exist yet.
      Files.createDirectories(targetPath.getParent());
      // The port is stored as its decimal text, so 7082 is written as the characters "7082".
      Files.write(targetPath, String.valueOf(portNumber).getBytes(), StandardOpenOption.CREATE);
    } catch (IOException e) {
      log.error("Error in writing port number to UI Test Agent configuration file",
          e);
    }
  }

  /**
   * Deletes the specified file
   */
  public static void deleteFile(Path targetPath) {
    try {
      // A missing file is not treated as an error, so stopping without a prior write is harmless.
      Files.deleteIfExists(targetPath);
    } catch (IOException e) {
      log.error("Error in deleting UI Test Agent configuration file",
          e);
    }
  }

  public static Path getConfigFilePath() {
    Path targetPath = null;
    // Branches are tried in order, and the path stays null when no OS check matches.
    if (Util.iswindows()) {
      targetPath = Paths.get(System.getenv(UITestAgentConstants.PROGRAM_DATA), UITestAgentConstants.UI_TEST_AGENT_FOLDER_NAME,
          UITestAgentConstants.PORT_FILE_NAME);
    } else if (Util.isMac()) {
      targetPath = Paths.get(System.getProperty(UITestAgentConstants.USER_HOME), UITestAgentConstants.UI_TEST_AGENT_FOLDER_NAME,
          UITestAgentConstants.PORT_FILE_NAME);
    } else if (Util.isUnix()) {
      targetPath = Paths.get(UITestAgentConstants.ETC, UITestAgentConstants.OPT, UITestAgentConstants.UI_TEST_AGENT_FOLDER_NAME,
          UITestAgentConstants.PORT_FILE_NAME);
    }
    return targetPath;
  }
}
