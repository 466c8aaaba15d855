package com.hcl.onetest.ui.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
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
	/**
	 * Cached after the first successful read; 0 means unknown, so a failed read is retried on the
	 * next call.
	 */
	private static int majorAppiumVersion = 0;

	private UITestAgentUtil() {
	}

	/**
	 * Gets the node js path according to the operating system type
	 *
	 * @return the node path {@code String} which is getting used in caller method
	 *         execute a_path/node-js/bin/node on Mac and Unix, a_path is base path
	 */
	public static String getRelativeNodePath() {
		if (Util.iswindows()) {
			return UITestAgentConstants.NODE_REL_PATH_WIN;
		}
		return UITestAgentConstants.NODE_REL_PATH_LIN;
	}

	/**
	 * Writes the port number to UI Test Agent configuration file
	 * 
	 * @param port port number
	 * @param path configuration file
	 */
	public static void writePortNumberToFile(final int port, final Path path) {
		try {
			Files.createDirectories(path.getParent());
			// CREATE without TRUNCATE_EXISTING overwrites from the start but keeps old trailing
			// bytes, so a shorter port leaves leftovers.
			Files.write(path, String.valueOf(port).getBytes(), StandardOpenOption.CREATE);
		} catch (IOException e) {
			log.error("Error in writing port number to UI Test Agent configuration file", e);
		}
	}

	/**
	 * deletes a file
	 * 
	 * @param path
	 */
	public static void deleteFile(final Path path) {
		try {
			Files.deleteIfExists(path);
		} catch (IOException e) {
			log.error("Error in deleting UI Test Agent configuration file", e);
		}
	}

	/**
	 * Get the UI Test Agent configuration file path based on Operating System
	 * 
	 * @return the Path of configuration file
	 */
	public static Path getConfigFilePath() {
		// Stays null on systems that are neither Windows, Mac nor Unix.
		Path path = null;
		if (Util.iswindows()) {
			// Uses the ProgramData environment variable on Windows; /etc/opt is used on Unix.
			path = Paths.get(System.getenv(UITestAgentConstants.PROGRAM_DATA),
					UITestAgentConstants.UI_TEST_AGENT_FOLDER_NAME, UITestAgentConstants.PORT_FILE_NAME);
		} else if (Util.isMac()) {
			path = Paths.get(System.getProperty(UITestAgentConstants.USER_HOME),
					UITestAgentConstants.UI_TEST_AGENT_FOLDER_NAME, UITestAgentConstants.PORT_FILE_NAME);
		} else if (Util.isUnix()) {
			path = Paths.get(UITestAgentConstants.ETC, UITestAgentConstants.OPT,
					UITestAgentConstants.UI_TEST_AGENT_FOLDER_NAME, UITestAgentConstants.PORT_FILE_NAME);
		}
		return path;
	}

	/**
	 * Get the appium major version using package.json file
	 * 
	 * @param basePath
	 * @return appium major version
	 */
	public static int getAppiumMajorVersion(String basePath) {
		if (majorAppiumVersion > 0) {
			return majorAppiumVersion;
		}
		ObjectMapper mapper = new ObjectMapper();
		try {
			JsonNode root = mapper
					.readTree(Paths.get(basePath, UITestAgentConstants.PACKAGE_JSON_PATH).toFile());
			String appiumVersion = null;
			if (root.get(UITestAgentConstants.DEPENDENCIES) != null) {
				JsonNode dependencies = root.get(UITestAgentConstants.DEPENDENCIES);
				JsonNode appiumJsonNode = dependencies.get(UITestAgentConstants.APPIUM);
				if (appiumJsonNode != null) {
					appiumVersion = appiumJsonNode.asText();
				}
			}
			if (appiumVersion == null) {
				return majorAppiumVersion;
			}
			if (appiumVersion.startsWith(UITestAgentConstants.CARET)) {
				appiumVersion = appiumVersion.substring(1);
			}
			// "^1.22.3" becomes "1.22.3" and parses to 1. A version without a dot throws an
			// unchecked exception that is not caught here.
			majorAppiumVersion = Integer.parseInt(
					appiumVersion.substring(0, appiumVersion.indexOf(UITestAgentConstants.DOT)));
		} catch (IOException e) {
			log.error("UITestAgentUtil::getAppiumMajorVersion {} Error in reading appium version from package.json",
					e);
		}
		return majorAppiumVersion;
	}
}
