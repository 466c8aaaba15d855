/*
 * Runs a local Appium server as a Node.js process taken from a base path that holds a node-js
 * folder. start looks for a free localhost port, counting up from the default, then builds the
 * service through getInstance and setInstance, starts it and writes the port to the config file.
 * stop reuses the stored service by its port and deletes that file. All methods share the single
 * static server field, so stop and getPort only act once start has built a service, and getPort
 * returns 0 before then.
 */
package com.hcl.onetest.ui.server;

import com.hcl.onetest.ui.util.Util;

import io.appium.java_client.service.local.AppiumDriverLocalService;
import io.appium.java_client.service.local.AppiumServiceBuilder;
import io.appium.java_client.service.local.flags.GeneralServerFlag;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Paths;
import java.util.HashMap;

import org.apache.commons.lang3.SystemUtils;
import org.openqa.selenium.remote.DesiredCapabilities;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UITestAgent {
	private UITestAgent() {
	}

	private static final Logger log = LoggerFactory.getLogger(UITestAgent.class);
	private static final String MAIN_JS_RELATIVE_PATH = "/node-js/appium-server/node_modules/appium/build/lib/main.js";
	private static final String NODE_JS_BASE_FOLDER = "node-js";
	/**
	 * Built by setInstance and kept after stop, so getPort still reports the last port after the
	 * server has stopped.
	 */
	private static AppiumDriverLocalService server;

	/**
	 *
	 * starts the appium server
	 */
	public static void start(final String basePath) {
		// Without a node-js folder under the base path, nothing is started and no port file is
		// written.
		if (null != basePath && Paths.get(basePath, NODE_JS_BASE_FOLDER).toFile().exists()) {
			int port = UITestAgentConstants.DEFAULT_PORT;
			// Probing counts upward: if 7082 is taken and 7083 is free, the loop leaves port at
			// 7083.
			while (!isPortAvailable(port)) {
				port++;
			}
			try {
				getInstance(port, basePath).start();
				// The port file is written only after start returns without throwing; a failed
				// start is logged and leaves no file.
				UITestAgentUtil.writePortNumberToFile(port, UITestAgentUtil.getConfigFilePath());
				log.info("Appium server started on port: {}", port);
			} catch (final Exception e) {
				log.error("Error on Appium server start! : {}", e.getMessage());
			}
		}
	}

	/**
	 * stops the appium server
	 *
	 */
	public static void stop(final String basePath) {
		if (server != null) {
			try {
				// Passing the stored service's own port makes getInstance return that service
				// instead of building a new one.
				getInstance(server.getUrl().getPort(), basePath).stop();
				UITestAgentUtil.deleteFile(UITestAgentUtil.getConfigFilePath());
				log.info("Appium server stopped!");
			} catch (final Exception e) {
				log.error("Exception is stopping Appium Server", e);
			}
		}
	}

	/**
	 * returns the port on which the appium server is running
	 *
	 * @return {@code int}
	 */
	public static int getPort() {
		int port = 0;
		// A built service may have no URL yet, so both checks are needed before reading the port.
		if (null != server && null != server.getUrl()) {
			port = server.getUrl().getPort();
		}
		return port;
	}

	/**
	 * returns the appium service instance
	 *
	 * @param port
	 * @return {@code AppiumDriverLocalService} which provides the properties of
	 *         appium service
	 */
	private static AppiumDriverLocalService getInstance(final int port, String basePath) {
		// the service is only rebuilt when none exists or it uses a different port
		if (server == null || server.getUrl().getPort() != port) {
			setInstance(port, basePath);
			// Clears the new service's output streams, so its output is not echoed to the console;
			// it goes to the log file set in setInstance.
			server.clearOutPutStreams();
		}
		return server;
	}

	/**
	 * sets the instance of appium service
	 *
	 * @param port
	 */
	private static void setInstance(final int port, final String basePath) {
		DesiredCapabilities capabilities = null;
		// Capabilities are built only when the mobile chromedriver environment variable is set.
		// The key depends on the Appium major version read from package.json.
		if (null != System.getenv(UITestAgentConstants.WEBDRIVER_CHROME_DRIVER_MOBILE)) {
			capabilities = new DesiredCapabilities();
			if (UITestAgentUtil.getAppiumMajorVersion(basePath) > 1) {
				if (Util.isMac()) {
					capabilities.setCapability(UITestAgentConstants.APPIUM_CHROME_DRIVER_EXECUTABLE,
							System.getenv(UITestAgentConstants.WEBDRIVER_CHROME_DRIVER_MOBILE));
				} else {
					// Outside macOS the key and value carry literal double quotes as part of their
					// text.
					capabilities.setCapability("\"" + UITestAgentConstants.APPIUM_CHROME_DRIVER_EXECUTABLE + "\"",
							"\"" + System.getenv(UITestAgentConstants.WEBDRIVER_CHROME_DRIVER_MOBILE) + "\"");
				}
			} else {
				capabilities.setCapability("\"" + UITestAgentConstants.CHROME_DRIVER_EXECUTABLE + "\"", "\""
						+ System.getenv(UITestAgentConstants.WEBDRIVER_CHROME_DRIVER_MOBILE) + "\"");
			}
		}
		final AppiumServiceBuilder builder = new AppiumServiceBuilder();
		// The Node executable is basePath plus /node-js/node.exe on Windows or /node-js/bin/node
		// elsewhere. Its parent folder is later put at the front of PATH.
		final String nodePath = Paths.get(basePath, UITestAgentUtil.getRelativeNodePath()).toString();
		builder.withAppiumJS(new File(Paths.get(basePath, MAIN_JS_RELATIVE_PATH).toString()))
				.usingDriverExecutable(new File(nodePath)).usingPort(port)
				.withArgument(GeneralServerFlag.LOCAL_TIMEZONE)
				.withArgument(GeneralServerFlag.LOG_LEVEL, UITestAgentConstants.INFO);
		// For Appium above major version 1, the server is given --base-path /wd/hub, so its routes
		// sit under that prefix.
		if (UITestAgentUtil.getAppiumMajorVersion(basePath) > 1) {
			builder.withArgument(() -> UITestAgentConstants.BASE_PATH, UITestAgentConstants.WD_HUB);
		}
		if (null != System.getenv(UITestAgentConstants.WEBDRIVER_CHROME_DRIVER_MOBILE)) {
			builder.withCapabilities(capabilities);
		}
		// The log file goes in the Java temp directory, which is the same path the tray dialog
		// shows.
		builder.withLogFile(new File(Paths.get(SystemUtils.getJavaIoTmpDir().getPath(), UITestAgentConstants.LOG_FILE).toString()));
		final HashMap<String, String> environment = new HashMap<>();
		// The node folder comes first in PATH, joined with ; on Windows and : elsewhere, so this
		// node is found before any other.
		if (Util.iswindows()) {
			environment.put(UITestAgentConstants.PATH,
					Paths.get(nodePath).getParent().toString() + UITestAgentConstants.SEMI_COLON
							+ System.getenv(UITestAgentConstants.PATH));
		} else {
			environment.put(UITestAgentConstants.PATH,
					Paths.get(nodePath).getParent().toString() + UITestAgentConstants.COLON
							+ System.getenv(UITestAgentConstants.PATH));
		}
		builder.withEnvironment(environment);
		server = AppiumDriverLocalService.buildService(builder);
	}

	/**
	 * tells if the port is available to use
	 *
	 * @param port
	 * @return {@code boolean}
	 */
	private static boolean isPortAvailable(final int port) {
		boolean status = false;
		// Binding a throwaway socket with address reuse off tests whether the port is free.
		// try-with-resources closes it at once, so Appium can bind the port next. Any exception,
		// including the port being in use, gives false and is logged.
		try (ServerSocket serverSocket = new ServerSocket()) {
			serverSocket.setReuseAddress(false);
			serverSocket.bind(new InetSocketAddress(InetAddress.getByName(UITestAgentConstants.LOCALHOST), port), 1);
			status = true;
		} catch (final Exception e) {
			log.error("Exception while checking availability of port ", e);
		}
		return status;
	}
}
