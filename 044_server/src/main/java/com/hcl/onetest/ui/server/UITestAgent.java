package com.hcl.onetest.ui.server;

import io.appium.java_client.service.local.AppiumDriverLocalService;
import io.appium.java_client.service.local.AppiumServiceBuilder;
import io.appium.java_client.service.local.flags.GeneralServerFlag;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Paths;

import org.openqa.selenium.remote.DesiredCapabilities;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class responsible for starting and stopping appium-server
 */
public class UITestAgent {

  private static final String MAIN_JS_RELATIVE_PATH = "/node-js/appium-server/node_modules/appium/"
      + "build/lib/main.js";

  private static final String NODE_JS_BASE_FOLDER = "node-js";
  private static final Logger log = LoggerFactory.getLogger(UITestAgent.class);
  private static AppiumDriverLocalService server;

  private UITestAgent() {
    super();
  }

  /**
   * Uses an Appium service builder to configure and build an Appium server in the form of an AppiumDriverLocalService
   *
   * @param port Port number to be configured for the started instance of Appium Server
   * @param path Base folder containing node-js
   */
  private static void setInstance(final int port, String path) {

    DesiredCapabilities capabilities = null;
    if (null != System.getenv(UITestAgentConstants.WEBDRIVER_CHROME_DRIVER_MOBILE)) {
      capabilities = new DesiredCapabilities();
      // The capability name and value are both wrapped in literal double quotes.
      capabilities.setCapability(
          "\"" + UITestAgentConstants.CHROME_DRIVER_EXECUTABLE + "\"",
          "\"" + System.getenv(UITestAgentConstants.WEBDRIVER_CHROME_DRIVER_MOBILE) + "\"");
    }

    final AppiumServiceBuilder builder = new AppiumServiceBuilder();
    builder
        .withAppiumJS(new File(Paths.get(path, MAIN_JS_RELATIVE_PATH).toString()))
        .usingDriverExecutable(new File(Paths.get(path, UITestAgentUtil.getRelativeNodePath()).toString()))
        .usingPort(port)
        .withArgument(GeneralServerFlag.LOCAL_TIMEZONE)
        .withArgument(GeneralServerFlag.LOG_LEVEL, UITestAgentConstants.INFO);

    // Capabilities are non-null only under this same condition, so withCapabilities never receives
    // null.
    if (null != System.getenv(UITestAgentConstants.WEBDRIVER_CHROME_DRIVER_MOBILE)) {
      builder.withCapabilities(capabilities);
    }
    // The log file sits in java.io.tmpdir and is shared by every instance.
    builder.withLogFile(
        new File(Paths.get(org.apache.commons.lang3.SystemUtils.getJavaIoTmpDir().getPath(),
            UITestAgentConstants.LOG_FILE).toString()));
    server = AppiumDriverLocalService.buildService(builder);
  }

  /**
   * Starts Appium Server on the first available port from the default port onwards
   *
   * @param path Base folder containing node-js
   */
  public static void start(String path) {

    /*
     * NodeJS and Appium server must have been placed in node-js at the root of
     * supplied path
     */
    if (null == path || !Paths.get(path, NODE_JS_BASE_FOLDER).toFile().exists()) {
      // Returning without starting leaves server null, so stop() and getPort() do nothing and
      // report 0.
      return;
    }

    /*
     * Find the first available port starting from the default port
     */
    int startPort = UITestAgentConstants.DEFAULT_PORT;
    // Each refused port moves one higher, so 7082 and 7083 taken gives 7084; there is no upper
    // bound on the search.
    while (!isPortAvailable(startPort)) {
      startPort++;
    }

    try {
      getInstance(startPort, path).start();

      // Write port number to file
      UITestAgentUtil.writePortNumberToFile(startPort, UITestAgentUtil.getConfigFilePath());
      log.info("Appium server started on port: {}", startPort);
    } catch (Exception se) {
      // Failures are logged, not rethrown, so callers cannot tell a start failure from success.
      log.error("Error on Appium server start! : {}", se.getMessage());
    }
  }

  /**
   * Stops the started instance of Appium Server
   */
  public static void stop(String path) {
    if (server != null) {
      try {
        // The running service's own port is passed so getInstance returns the existing object
        // rather than rebuilding it.
        getInstance(server.getUrl().getPort(), path).stop();
        // The port file is deleted only when stop() did not throw.
        UITestAgentUtil.deleteFile(UITestAgentUtil.getConfigFilePath());
        log.info("Appium server stopped!");
      } catch (final Exception ep) {
        log.error("Exception is stopping Appium Server", ep);
      }
    }
  }

  /**
   * Returns 0 until a service has been built.
   */
  public static int getPort() {
    int port = 0;
    if (null != server && null != server.getUrl()) {
      port = server.getUrl().getPort();
    }
    return port;
  }

  private static AppiumDriverLocalService getInstance(final int port, String path) {
    // A new service is built only when none exists or the port differs, so stop() on the running
    // port reuses the same object it started.
    if (server == null || server.getUrl().getPort() != port) {
      setInstance(port, path);
      server.clearOutPutStreams();
    }

    return server;
  }

  private static boolean isPortAvailable(final int port) {
    boolean status = false;
    try (ServerSocket serverSocket = new ServerSocket();) {
      serverSocket.setReuseAddress(false);
      // Binding with SO_REUSEADDR off and a backlog of 1 tests the port on localhost only; the
      // socket closes at once, so the port can still be taken before Appium binds it.
      serverSocket.bind(new InetSocketAddress(InetAddress.getByName(UITestAgentConstants.LOCALHOST), port), 1);
      status = true;
    } catch (Exception e) {
      log.error("Exception while checking availability of port ", e);
    }
    return status;
  }
}
