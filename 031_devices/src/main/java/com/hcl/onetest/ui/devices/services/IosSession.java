package com.hcl.onetest.ui.devices.services;

import com.hcl.onetest.ui.devices.mobile.models.DeviceDetails;
import com.hcl.onetest.ui.devices.mobile.models.IOSActions;
import com.hcl.onetest.ui.devices.models.ApplicationDetails;
import com.hcl.onetest.ui.devices.models.BitbarExtraCapabilities;
import com.hcl.onetest.ui.devices.models.BrowserStackExtraCapabilities;
import com.hcl.onetest.ui.devices.models.LambdaTestExtraCapabilities;
import com.hcl.onetest.ui.devices.models.PCloudyExtraCapabilities;
import com.hcl.onetest.ui.devices.models.PerfectoExtraCapabilities;
import com.hcl.onetest.ui.devices.utils.AppiumUtils;
import com.hcl.onetest.ui.devices.utils.RMUtils;
import com.hcl.onetest.ui.hierarchy.handlers.Hierarchy;
import com.hcl.onetest.ui.hierarchy.handlers.impl.IOSPageSourceHandler;
import com.hcl.onetest.ui.playback.models.RMLogEntry;
import com.hcl.onetest.ui.playback.models.RMLogEvent;
import com.hcl.onetest.ui.utils.JsonUtils;

import io.appium.java_client.ios.IOSDriver;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.apache.commons.lang3.RandomStringUtils;
import org.apache.commons.lang3.SystemUtils;
import org.openqa.selenium.Dimension;
import org.openqa.selenium.OutputType;
import org.openqa.selenium.remote.DesiredCapabilities;
import org.openqa.selenium.support.ui.WebDriverWait;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;

public class IosSession extends Session {

  /** The Constant SYSTEM_CPU_PERCENT_FMT. */
  private static final String SYSTEM_CPU_PERCENT_FMT = "\"]/system-cpu-percent/@fmt";

  /** The Constant PID_REF_XPATH. */
  private static final String PID_REF_XPATH = "/trace-query-result/node/row[pid/@ref=\"";

  /** The Constant PID_REF. */
  private static final String PID_REF = "\"]/pid/@ref";

  /** The Constant OS_IOS. */
  private static final String OS_IOS = "ios";

  /** The Constant TRACE_ZIP. */
  private static final String TRACE_ZIP = "/trace.zip";

  /** The Constant TWO_DECIMAL_PATTERN. */
  private static final String TWO_DECIMAL_PATTERN = "###.##";

  /** The Constant MEMORY_USAGE_VALUE_PATH. */
  private static final String MEMORY_USAGE_VALUE_PATH = "\"]/size-in-bytes/text()";

  /** The Constant XML_XPATH. */
  private static final String XML_XPATH = "/trace-query-result/node/row[process/pid/@fmt=\"";

  /** The log. */
  private static final Logger log = LoggerFactory.getLogger(IosSession.class);

  /** The Constant RMLOGS_FOLDER_NAME. */
  private static final String RMLOGS_FOLDER_NAME = "/IOSRMLogs/";

  /** The Constant DEVICE_TYPE_BITBAR. */
  private static final String DEVICE_TYPE_BITBAR = "Bitbar";

  /** The Constant DEVICE_TYPE_PERFECTO. */
  private static final String DEVICE_TYPE_PERFECTO = "Perfecto";

  /** The Constant DEVICE_TYPE_PCLOUDY. */
  private static final String DEVICE_TYPE_PCLOUDY = "pCloudy";

  /** The Constant DEVICE_TYPE_BROWSERSTACK. */
  private static final String DEVICE_TYPE_BROWSERSTACK = "BrowserStack";

  /** The Constant DEVICE_TYPE_LAMBDATEST. */
  private static final String DEVICE_TYPE_LAMBDATEST = "LambdaTest";

  /** The home package. */
  public static final String HOME_PACKAGE = "home";

  /** The devicetype. */
  public static final String DEVICETYPE = "deviceType";

  /** The udid. */
  public static final String UDID = "udid";

  /** The devicename. */
  public static final String DEVICENAME = "deviceName";

  /** The iOS platformversion. */
  public static final String PLATFORMVERSION = "platformVersion";

  /** The new command timeout for appium. */
  public static final String NEW_COMMAND_TIMEOUT = "newCommandTimeout";

  /** WDA localport lowest range for simulators. */
  private static final int WDA_PORT_SIMULATOR_INITIAL = 8100;

  /** WDA localport highest range for simulators. */
  private static final int WDA_PORT_SIMULATOR_LAST = 8125;

  /** WDA localport lowest range for real device. */
  private static final int WDA_PORT_REAL_DEVICE_INITIAL = 8125;

  /** WDA localport highest range for real device. */
  private static final int WDA_PORT_REAL_DEVICE_LAST = 8150;

  /** WDA localport for Simulator. */
  private static int wdaPortForSimulator = WDA_PORT_SIMULATOR_INITIAL;

  /** WDA localport for real device. */
  private static int wdaPortForRealDevice = WDA_PORT_REAL_DEVICE_INITIAL;

  /** Max. retry count for finding a free port. */
  private static final int MAX_RETRY_COUNT = 25;

  /** The Constant PCLOUDY_ENABLE_DEVICE_LOGS_CAPABILITY. */
  private static final String PCLOUDY_ENABLE_DEVICE_LOGS_CAPABILITY = "pCloudy_EnableDeviceLogs";

  /** The Constant PCLOUDY_ENABLE_PERFORMANCE_DATA_CAPABILITY. */
  private static final String PCLOUDY_ENABLE_PERFORMANCE_DATA_CAPABILITY = "pCloudy_EnablePerformanceData";

  /** The Constant PCLOUDY_DURATION_CAPABILITY. */
  private static final String PCLOUDY_DURATION_CAPABILITY = "pCloudy_DurationInMinutes";

  /** The Constant PCLOUDY_API_KEY_CAPABILITY. */
  private static final String PCLOUDY_API_KEY_CAPABILITY = "pCloudy_ApiKey";

  /** The Constant PCLOUDY_USERNAME_CAPABILIITY. */
  private static final String PCLOUDY_USERNAME_CAPABILIITY = "pCloudy_Username";

  /** The Constant PCLOUDY_ENABLE_VIDEO_CAPABILITY. */
  private static final String PCLOUDY_ENABLE_VIDEO_CAPABILITY = "pCloudy_EnableVideo";

  /** The Constant PCLOUDY_DEVICE_FULL_NAME_CAPABILITY. */
  private static final String PCLOUDY_DEVICE_FULL_NAME_CAPABILITY = "pCloudy_DeviceFullName";

  /** The Constant BOOLEAN_TRUE. */
  private static final String BOOLEAN_TRUE = "true";

  /** The Constant BOOLEAN_FALSE. */
  private static final String BOOLEAN_FALSE = "false";

  /** The Constant DEFAULT_DURATION. */
  private static final String DEFAULT_DURATION = "10";

  /** The Constant BROWSERSTACK_PROJECT. */
  private static final String BROWSERSTACK_PROJECT = "project";

  /** The Constant BROWSERSTACK_BUILD. */
  private static final String BROWSERSTACK_BUILD = "build";

  /** The Constant BROWSERSTACK_TEST_NAME. */
  private static final String BROWSERSTACK_TEST_NAME = "name";

  /** The Constant BROWSERSTACK_APP. */
  private static final String BROWSERSTACK_APP = "app";

  /** The Constant BROWSERSTACK_NETWORK_LOG. */
  private static final String BROWSERSTACK_NETWORK_LOG = "networkLogs";

  /** The Constant BROWSERSTACK_DEBUG. */
  private static final String BROWSERSTACK_DEBUG = "debug";

  /** The Constant BROWSERSTACK_CONSOLE_LOGS. */
  private static final String BROWSERSTACK_CONSOLE_LOGS = "consoleLogs";

  /** The Constant BROWSERSTACK_DEVICE. */
  private static final String BROWSERSTACK_DEVICE = "device";

  /** The Constant LAMBDATEST_PROJECT. */
  private static final String LAMBDATEST_PROJECT = "project";

  /** The Constant LAMBDATEST_BUILD. */
  private static final String LAMBDATEST_BUILD = "build";

  /** The Constant LAMBDATEST_TEST_NAME. */
  private static final String LAMBDATEST_TEST_NAME = "name";

  /** The Constant LAMBDATEST_APP. */
  private static final String LAMBDATEST_APP = "app";

  /** The Constant LAMBDATEST_NETWORK_LOG. */
  private static final String LAMBDATEST_NETWORK_LOG = "network";

  /** The Constant LAMBDATEST_DEVICE_LOG. */
  private static final String LAMBDATEST_DEVICE_LOG = "devicelog";

  /** The Constant LAMBDATEST_SCREENSHOT_CAPABILITY. */
  private static final String LAMBDATEST_SCREENSHOT_CAPABILITY = "visual";

  /** The Constant LAMBDATEST_ISREALMOBILE. */
  private static final String LAMBDATEST_ISREALMOBILE = "isRealMobile";

  /** The Constant LAMBDATEST_DEVICE_ORIENTATION. */
  private static final String LAMBDATEST_DEVICE_ORIENTATION = "deviceOrientation";

  /** The Constant LAMBDATEST_CONSOLE_LOGS. */
  private static final String LAMBDATEST_CONSOLE_LOGS = "console";

  /** The Constant APPIUM_COLON. */
  private static final String APPIUM_COLON = "appium:";

  /** The Constant IPHONE_DEVELOPER. */
  private static final String IPHONE_DEVELOPER = "iPhone Developer";

  /** The Constant PCLOUDY_WILD_NET. */
  private static final String PCLOUDY_WILD_NET = "pCloudy_WildNet";

  /** The Constant PCLOUDY_APPLICATION_NAME. */
  private static final String PCLOUDY_APPLICATION_NAME = "pCloudy_ApplicationName";

  /** The Constant PCLOUDY_OPTIONS. */
  private static final String PCLOUDY_OPTIONS = "pcloudy:options";

  /** The Constant PCLOUDY_APPIUM_VERSION_NAME. */
  private static final String PCLOUDY_APPIUM_VERSION_NAME = "appiumVersion";

  /** The Constant PCLOUDY_APPIUM_VERSION_2. */
  private static final String PCLOUDY_APPIUM_VERSION_2 = "2.0.0";

  /** The Constant APPIUM_LAUNCH_TIMEOUT. */
  private static final String APPIUM_LAUNCH_TIMEOUT = "appium:launchTimeout";

  /** The Constant APPIUM_COMMAND_TIMEOUT. */
  private static final String APPIUM_COMMAND_TIMEOUT = "appium:newCommandTimeout";

  /** The Constant BROWSER_NAME. */
  private static final String BROWSER_NAME = "browserName";

  /*
   * (non-Javadoc)
   *
   * @see
   * com.hcl.onetest.ui.devices.services.Session#initializeDriver(com.hcl.onetest.ui.devices.models.
   * ApplicationDetails)
   */
  @Override
  public void initializeDriver(final ApplicationDetails caps) throws MalformedURLException {

    final DesiredCapabilities capabilities = new DesiredCapabilities();

    var isHomeScreen = false;
    String iOSBundleId = caps.getIOSBundleId();
    if (notNullAndEmpty(iOSBundleId)) {
      // In case bundle id is home for home screen then make it empty.
      isHomeScreen = iOSBundleId.equals(HOME_PACKAGE);
      iOSBundleId = isHomeScreen ? "" : iOSBundleId;

      caps.setIOSBundleId(iOSBundleId);
    }
    // The device name arrives as "type:name". The type picks the capability style and the cloud
    // provider, and the name is what gets sent as the device name.
    final Map<String, String> deviceDetails = getDeviceDetails(caps.getDeviceName());

    // If appium version is 2.0.0 then add prefix to general properties
    if (DEVICE_TYPE_BROWSERSTACK.equalsIgnoreCase(deviceDetails.get(DEVICETYPE))
        || DEVICE_TYPE_PERFECTO.equalsIgnoreCase(deviceDetails.get(DEVICETYPE))
        || DEVICE_TYPE_LAMBDATEST.equalsIgnoreCase(deviceDetails.get(DEVICETYPE))) {
      setAppiumCapabalities(capabilities, caps, deviceDetails.get(DEVICENAME));
    } else {
      if (DEVICE_TYPE_BITBAR.equalsIgnoreCase(deviceDetails.get(DEVICETYPE))
          || DEVICE_TYPE_PCLOUDY.equalsIgnoreCase(deviceDetails.get(DEVICETYPE))) {
        setAppium2Capabalities(capabilities, caps, deviceDetails.get(DEVICENAME));
      } else {
        final int appiumVersion = AppiumUtils.getAppiumVersion(caps.getAppiumURL() + "/status");
        if (appiumVersion > 1) {
          setAppium2Capabalities(capabilities, caps, deviceDetails.get(DEVICENAME));
        } else {
          setAppiumCapabalities(capabilities, caps, deviceDetails.get(DEVICENAME));
        }
      }
    }
    // Every type other than "Simulator" is treated as a real device. That includes the cloud types
    // and a missing type, because equalsIgnoreCase on null is false.
    var isRealDevice = false;
    if (!"Simulator".equalsIgnoreCase(deviceDetails.get(DEVICETYPE))) {
      final int appiumVersion = AppiumUtils.getAppiumVersion(caps.getAppiumURL() + "/status");
      // The "appium:" prefix is used only when the server reports a version above 1. A null device
      // id is still set, under the unprefixed key.
      if (caps.getDeviceId() != null && appiumVersion > 1) {
        capabilities.setCapability(APPIUM_COLON + UDID, caps.getDeviceId());
      } else {
        capabilities.setCapability(UDID, caps.getDeviceId());
      }
      // The org id can arrive as the literal text "null". That case is skipped like a real null,
      // so no signing capabilities are sent.
      if (caps.getOrgId() != null && !"null".equals(caps.getOrgId())) {
        if (appiumVersion > 1) {
          capabilities.setCapability(APPIUM_COLON + "xcodeOrgId", caps.getOrgId());
          capabilities.setCapability(APPIUM_COLON + "xcodeSigningId", IPHONE_DEVELOPER);
        } else {
          capabilities.setCapability("xcodeOrgId", caps.getOrgId());
          capabilities.setCapability("xcodeSigningId", IPHONE_DEVELOPER);
        }
      }
      isRealDevice = true;
    }
    if (DEVICE_TYPE_BITBAR.equalsIgnoreCase(deviceDetails.get(DEVICETYPE))) {
      setBitbarCapabilities(capabilities, caps.getExtracaps());
    } else if (DEVICE_TYPE_PERFECTO.equalsIgnoreCase(deviceDetails.get(DEVICETYPE))) {
      setPerfectoCapabilities(capabilities, caps.getExtracaps());
    } else if (DEVICE_TYPE_PCLOUDY.equalsIgnoreCase(deviceDetails.get(DEVICETYPE))) {
      setPCloudyCapabilities(capabilities, caps, deviceDetails.get(DEVICENAME));
    } else if (DEVICE_TYPE_BROWSERSTACK.equalsIgnoreCase(deviceDetails.get(DEVICETYPE))) {
      setBrowserStackCapabilities(capabilities, caps, deviceDetails.get(DEVICENAME));
    } else if (DEVICE_TYPE_LAMBDATEST.equalsIgnoreCase(deviceDetails.get(DEVICETYPE))) {
      setLambdaTestCapabilities(capabilities, caps, deviceDetails.get(DEVICENAME));
    } else {
      final int appiumVersion = AppiumUtils.getAppiumVersion(caps.getAppiumURL() + "/status");
      if (isRealDevice) {
        if (appiumVersion > 1) {
          capabilities
              .setCapability(APPIUM_COLON + "wdaLocalPort",
                  getWdaPortForRealDevice(getHost(caps.getAppiumURL())));
        } else {
          capabilities.setCapability("wdaLocalPort",
              getWdaPortForRealDevice(getHost(caps.getAppiumURL())));
        }
      } else {
        if (appiumVersion > 1) {
          capabilities
              .setCapability(APPIUM_COLON + "wdaLocalPort",
                  getWdaPortForSimulator(getHost(caps.getAppiumURL())));
        } else {
          capabilities.setCapability("wdaLocalPort",
              getWdaPortForSimulator(getHost(caps.getAppiumURL())));
        }
      }
    }
    // The driver is created last, after every capability has been set. Creating it starts the
    // remote session, and capabilities added afterwards would have no effect.
    final IOSDriver driver = new IOSDriver(new URL(caps.getAppiumURL()), capabilities);
    driver.manage().timeouts().implicitlyWait(2, TimeUnit.SECONDS);
    this.setSessionId(caps.getSessionid());
    this.setDriver(driver);
    // This explicit wait of 1 second sits alongside the 2 second implicit wait set above.
    this.setWait(new WebDriverWait(this.getDriver(), Duration.ofMillis(1000)));
    this.setAction(new IOSActions((IOSDriver) this.getDriver()));
  }

  /**
   * Sets the perfecto capabilities.
   *
   * @param capabilities the capabilities
   * @param extraCapsJsonString the extra caps json string
   */
  private void setPerfectoCapabilities(DesiredCapabilities capabilities,
      String extraCapsJsonString) {
    final PerfectoExtraCapabilities perfectoExtraCapabilities =
        PerfectoExtraCapabilities.toJava(extraCapsJsonString);
    capabilities.setCapability("securityToken",
        perfectoExtraCapabilities.getPerfectoSecurityToken());
  }

  /**
   * Sets the p cloudy capabilities.
   *
   * @param capabilities the capabilities
   * @param caps the caps
   * @param deviceName the device name
   */
  private void setPCloudyCapabilities(DesiredCapabilities capabilities, ApplicationDetails caps,
      String deviceName) {

    final PCloudyExtraCapabilities pCloudyExtraCapabilities =
        PCloudyExtraCapabilities.toJava(caps.getExtracaps());
    // pCloudy gets the "appium:" command timeout of 600 seconds rather than the 1800 set earlier.
    // The launch timeout of 90000 is in milliseconds, so 90 seconds.
    capabilities.setCapability(APPIUM_COLON + NEW_COMMAND_TIMEOUT, 600);
    capabilities.setCapability(APPIUM_LAUNCH_TIMEOUT, 90000);
    // These provider options are sent nested under the single "pcloudy:options" key, not as
    // top-level capabilities.
    final HashMap<String, Object> pcloudyOptions = new HashMap<>();
    pcloudyOptions.put(PCLOUDY_USERNAME_CAPABILIITY, pCloudyExtraCapabilities.getpCloudyUserName());
    pcloudyOptions.put(PCLOUDY_API_KEY_CAPABILITY, pCloudyExtraCapabilities.getpCloudyApiKey());
    pcloudyOptions.put(PCLOUDY_DURATION_CAPABILITY, DEFAULT_DURATION);
    pcloudyOptions.put(PCLOUDY_DEVICE_FULL_NAME_CAPABILITY, deviceName);
    pcloudyOptions.put(PCLOUDY_APPLICATION_NAME, caps.getApplicationName());
    pcloudyOptions.put(PCLOUDY_WILD_NET, BOOLEAN_FALSE);
    pcloudyOptions.put(PCLOUDY_ENABLE_VIDEO_CAPABILITY, BOOLEAN_TRUE);
    pcloudyOptions.put(PCLOUDY_ENABLE_PERFORMANCE_DATA_CAPABILITY, BOOLEAN_TRUE);
    pcloudyOptions.put(PCLOUDY_ENABLE_DEVICE_LOGS_CAPABILITY, BOOLEAN_TRUE);
    pcloudyOptions.put(PCLOUDY_APPIUM_VERSION_NAME, PCLOUDY_APPIUM_VERSION_2);

    capabilities.setCapability(PCLOUDY_OPTIONS, pcloudyOptions);

  }

  /**
   * Sets the bitbar capabilities.
   *
   * @param capabilities the capabilities
   * @param extraCapsJsonString the extra caps json string
   */
  private void setBitbarCapabilities(DesiredCapabilities capabilities,
      String extraCapsJsonString) {
    final BitbarExtraCapabilities bitbarExtraCapabilities =
        BitbarExtraCapabilities.toJava(extraCapsJsonString);
    capabilities.setCapability("bitbar_apiKey", bitbarExtraCapabilities.getBitbarApiKey());
    capabilities.setCapability("bitbar_project", bitbarExtraCapabilities.getBitbarProject());
    capabilities.setCapability("bitbar_testrun", bitbarExtraCapabilities.getBitbarTestRun());
    capabilities.setCapability("bitbar_device", bitbarExtraCapabilities.getBitbarDevice());
    capabilities.setCapability("bitbar_app", bitbarExtraCapabilities.getBitbarApp());
  }

  /**
   * Sets the app appium 2 capabalities.
   *
   * @param capabilities the capabilities
   * @param caps the caps
   * @param deviceName the device name
   */
  private void setAppium2Capabalities(DesiredCapabilities capabilities, ApplicationDetails caps,
      String deviceName) {
    // This mirrors setAppiumCapabalities, but with "appium:" on every key except platformName.
    // Keep the two methods in step when adding a capability.
    capabilities.setCapability(APPIUM_COLON + "bundleId", caps.getIOSBundleId());
    capabilities.setCapability(APPIUM_COLON + DEVICENAME, deviceName);
    capabilities.setCapability("platformName", caps.getPlatformName());
    capabilities.setCapability(APPIUM_COLON + "platformVersion", caps.getVERSION());
    capabilities.setCapability(APPIUM_COLON + "automationName", "XCUITest");
    capabilities.setCapability(APPIUM_COLON + "noReset", false);
    capabilities.setCapability(APPIUM_COLON + "useNewWDA", false);
    // 1800 seconds, so a session with no commands is closed after 30 minutes.
    capabilities.setCapability(APPIUM_COMMAND_TIMEOUT, 1800);
  }

  /**
   * Sets the appium capabalities.
   *
   * @param capabilities the capabilities
   * @param caps the caps
   * @param deviceName the device name
   */
  private void setAppiumCapabalities(DesiredCapabilities capabilities, ApplicationDetails caps,
      String deviceName) {
    capabilities.setCapability("bundleId", caps.getIOSBundleId());
    capabilities.setCapability(DEVICENAME, deviceName);
    capabilities.setCapability(PLATFORMVERSION, caps.getVERSION());
    capabilities.setCapability("platformName", caps.getPlatformName());
    capabilities.setCapability("automationName", "XCUITest");
    capabilities.setCapability("noReset", false);
    capabilities.setCapability("useNewWDA", false);
    capabilities.setCapability(NEW_COMMAND_TIMEOUT, 1800);
  }

  /**
   * Sets the browser stack capabilities.
   *
   * @param capabilities the capabilities
   * @param applicationDetails the application details
   * @param deviceName the device name
   */
  private void setBrowserStackCapabilities(DesiredCapabilities capabilities,
      ApplicationDetails applicationDetails, String deviceName) {
    final BrowserStackExtraCapabilities browserStackExtraCapabilities =
        BrowserStackExtraCapabilities.toJava(applicationDetails.getExtracaps());
    capabilities.setCapability(BROWSERSTACK_PROJECT,
        browserStackExtraCapabilities.getBrowserStackProjectName());
    capabilities.setCapability(BROWSERSTACK_BUILD,
        browserStackExtraCapabilities.getBrowserStackBuildName());
    capabilities.setCapability(BROWSERSTACK_TEST_NAME,
        browserStackExtraCapabilities.getBrowserStackTestName());
    capabilities.setCapability(BROWSERSTACK_DEVICE, deviceName);
    capabilities.setCapability(BROWSERSTACK_APP, applicationDetails.getApplicationName());
    capabilities.setCapability(BROWSERSTACK_NETWORK_LOG, true);
    capabilities.setCapability(BROWSERSTACK_DEBUG, true);
    capabilities.setCapability(BROWSERSTACK_CONSOLE_LOGS, "errors");
  }

  /**
   * Sets the lambda test capabilities.
   *
   * @param capabilities the capabilities
   * @param applicationDetails the application details
   * @param deviceName the device name
   */
  private void setLambdaTestCapabilities(DesiredCapabilities capabilities,
      ApplicationDetails applicationDetails, String deviceName) {
    final LambdaTestExtraCapabilities lambdaTestExtraCapabilities =
        LambdaTestExtraCapabilities.toJava(applicationDetails.getExtracaps());
    capabilities.setCapability(LAMBDATEST_APP, applicationDetails.getApplicationName());
    capabilities.setCapability(LAMBDATEST_DEVICE_LOG, true);
    capabilities.setCapability(LAMBDATEST_SCREENSHOT_CAPABILITY, true);
    capabilities.setCapability(LAMBDATEST_NETWORK_LOG, true);
    capabilities.setCapability(LAMBDATEST_BUILD,
        lambdaTestExtraCapabilities.getLambdaTestBuildName());
    capabilities.setCapability(LAMBDATEST_TEST_NAME,
        lambdaTestExtraCapabilities.getLambdaTestTestName());
    capabilities.setCapability(LAMBDATEST_PROJECT,
        lambdaTestExtraCapabilities.getLambdaTestProjectName());
    capabilities.setCapability(LAMBDATEST_DEVICE_ORIENTATION, "portrait");
    capabilities.setCapability(LAMBDATEST_ISREALMOBILE, true);
    capabilities.setCapability(LAMBDATEST_CONSOLE_LOGS, true);
  }

  /**
   * Method to fetch Device Name and Type.
   *
   * @param deviceDetailsStr the device details str
   * @return Map containing Device Type and Device Name.
   */
  private Map<String, String> getDeviceDetails(String deviceDetailsStr) {
    // Only the first two colon-separated parts are kept. For example, "BrowserStack : iPhone 14"
    // gives type "BrowserStack" and name "iPhone 14". Anything after a second colon is dropped.
    // Input without a colon yields an empty map, so both lookups return null.
    final Map<String, String> deviceMap = new HashMap<>();
    if (deviceDetailsStr.contains(":")) {
      final String[] deviceDetails = deviceDetailsStr.split(":");
      deviceMap.put(DEVICETYPE, deviceDetails[0].trim());
      deviceMap.put(DEVICENAME, deviceDetails[1].trim());
    }
    return deviceMap;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.hcl.onetest.ui.devices.services.Session#setAppHierarchy()
   */
  @Override
  public void setAppHierarchy() {
    // With no driver, an empty source is passed, so the hierarchy is built from empty text rather
    // than skipped.
    final var source = this.getDriver() != null ? this.getDriver().getPageSource() : "";
    this.setAppHierarchy(Hierarchy.getHierarchy(source, new IOSPageSourceHandler(1)));
  }

  /**
   * This method is to check whether value is null or empty.
   * 
   * @param value to be checked
   * @return boolean
   **/
  private boolean notNullAndEmpty(String value) {
    return value != null && !value.isEmpty();
  }

  /**
   * This method is to scale image.
   * 
   * @param img Instance of image
   * @return The processed instance of image
   **/
  private BufferedImage getScaledImage(BufferedImage img) {
    // The screenshot is resized to the window size the driver reports. On iOS this is usually
    // smaller than the pixel size of the capture; for example, a 1170x2532 capture with a 390x844
    // window is scaled down by three. This keeps the image in the same coordinates used for
    // element bounds.
    final Dimension dim = this.getDriver().manage().window().getSize();
    final BufferedImage scaledImg = new BufferedImage(dim.width, dim.height, img.getType());
    final Graphics2D g = scaledImg.createGraphics();
    g.drawImage(img, 0, 0, dim.width, dim.height, null);
    g.dispose();
    return scaledImg;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.hcl.onetest.ui.devices.services.Session#getScreenshot()
   */
  @Override
  public byte[] getScreenshot() {
    File file;
    try {
      file = this.getDriver().getScreenshotAs(OutputType.FILE);
      final var img = ImageIO.read(file);
      byte[] imageInByte;
      final ByteArrayOutputStream baos = new ByteArrayOutputStream();
      // The image is always re-encoded as PNG, whatever format the temporary file had.
      ImageIO.write(getScaledImage(img), "png", baos);
      baos.flush();
      imageInByte = baos.toByteArray();
      baos.close();
      return imageInByte;
    } catch (final IOException e) {
      log.error(e.getMessage());
      // On a read or write failure, an empty array is returned rather than null.
      return new byte[0];
    }
  }

  /**
   * Method to get WDA Local Port for Simulator.
   *
   * @param host the host
   * @return the simulator port
   */
  private static synchronized int getWdaPortForSimulator(String host) {
    // This method is static and synchronized, so all sessions in the process share one counter and
    // cannot be handed the same port in the same instant.
    var nextPort = getNextSimulatorPort();
    var retryCount = 1;

    // At most 25 further ports are tried. If none is free, the last one tried is returned anyway.
    while (retryCount <= MAX_RETRY_COUNT && !isPortAvailable(host, nextPort)) {
      nextPort = getNextSimulatorPort();
      retryCount++;
    }
    // The shared field always equals the last value returned by getNextSimulatorPort, so it is the
    // port that passed the check or the last one tried.
    return wdaPortForSimulator;
  }

  /**
   * Method to update WDA Local Port for Simulator.
   *
   */
  private static synchronized int getNextSimulatorPort() {
    // The counter is incremented after the wrap, so 8100 itself is never handed out. For example,
    // 8125 wraps to 8100 and the next port is 8101, which makes the range 8101 to 8125.
    if (wdaPortForSimulator == WDA_PORT_SIMULATOR_LAST) {
      wdaPortForSimulator = WDA_PORT_SIMULATOR_INITIAL;
    }
    ++wdaPortForSimulator;
    return wdaPortForSimulator;
  }

  /**
   * Method to get WDA Local Port for Real Device.
   *
   * @param host the host
   * @return the real device port
   */
  private static synchronized int getWdaPortForRealDevice(String host) {
    // This uses the same retry rule as simulators, but with its own shared counter.
    var nextPort = getNextRealDevicePort();
    var retryCount = 1;

    while (retryCount <= MAX_RETRY_COUNT && !isPortAvailable(host, nextPort)) {
      nextPort = getNextRealDevicePort();
      retryCount++;
    }
    return wdaPortForRealDevice;
  }

  /**
   * Method to update WDA Local Port for Real Device.
   *
   */
  private static synchronized int getNextRealDevicePort() {
    // The wrap works the same way as for simulators, so ports run from 8126 to 8150 and 8125 is
    // never returned.
    if (wdaPortForRealDevice == WDA_PORT_REAL_DEVICE_LAST) {
      wdaPortForRealDevice = WDA_PORT_REAL_DEVICE_INITIAL;
    }
    ++wdaPortForRealDevice;
    return wdaPortForRealDevice;
  }

  /*
   * (non-Javadoc)
   *
   * @see com.hcl.onetest.ui.devices.services.Session#getRMData(java.lang.String)
   */
  @Override
  public RMLogEvent getRMData(final String deviceId) {
    final var rmLogevent = new RMLogEvent();
    final var deviceDetails = new DeviceDetails().deviceName(deviceId).os(OS_IOS);
    rmLogevent.setDeviceUid(JsonUtils.toJsonStr(deviceDetails));

    final var tempDirPath = SystemUtils.getJavaIoTmpDir().getPath();
    final var mainPath = tempDirPath + RMLOGS_FOLDER_NAME;
    // Intermediate path var along with random generated string.
    final String folderPath = mainPath + RandomStringUtils.randomAlphabetic(20);
    try {
      File folderFile = new File(folderPath);
      // make these folders
      folderFile.mkdirs();
      // Generating zip file in the folder.
      String zipFilePath = folderPath + TRACE_ZIP;
      File traceZip = new File(zipFilePath);
      // The trace is written to a zip first. The trace file path and the process id are then read
      // out of what was extracted into folderPath.
      RMUtils.writetoZipFile(traceZip, (IOSDriver) this.getDriver());
      // Extracting the Xcode trace file and its location.
      String traceFilePathWithName =
          RMUtils.getTraceFilePathWithName(folderPath, folderFile, zipFilePath);
      // get process id
      String pid = RMUtils.getProcessId(folderPath, traceFilePathWithName);

      Document document = RMUtils.getParsedDataDocument(folderPath, traceFilePathWithName);
      // Variable to store APP CPU metrics
      final var performanceMetrics = new ArrayList<RMLogEntry>();
      // get CPU data from the given PID
      final var cpuData = extractCpuData(document, pid);
      if (Objects.nonNull(cpuData))
        performanceMetrics.add(cpuData);

      // get Memory data from the given PID
      final var memoryData = extractMemoryData(document, pid);
      if (Objects.nonNull(memoryData))
        performanceMetrics.add(memoryData);

      // add Battery data.
      performanceMetrics.add(captureBatteryData());
      if (performanceMetrics.isEmpty()) {// If there are no metrics so far, returning
        return null;
      } else {
        rmLogevent.setEnteries(performanceMetrics);
      }
    } catch (final Exception e) { // NOSONAR
      log.error("Failed to collect iOS resource metrics", e);
      if (e instanceof InterruptedException) {
        Thread.currentThread().interrupt(); // Re-interrupt the thread
      }
      return null;
    } finally {
      // remove folders after parsing trace files.
      RMUtils.deleteDirectory(new File(folderPath));
    }
    return rmLogevent;
  }

  /**
   * Method to extract CPU data.
   *
   * @param document the Document
   * @param pid the pid
   * @return the RM log entry
   */
  private RMLogEntry extractCpuData(Document document, String pid) {
    String xpathExpression = XML_XPATH + pid + SYSTEM_CPU_PERCENT_FMT;
    List<String> appCPU = RMUtils.evaluateXPath(document, xpathExpression);
    if (!appCPU.isEmpty()) {
      // The last character of the formatted value is dropped. For example, "12.5%" becomes "12.5".
      String cpuPercentage = appCPU.get(0).substring(0, appCPU.get(0).length() - 1);
      return getCPURMLogEntry(cpuPercentage);
    } else {
      /*
       * Sometimes the CPU usage data comes with a PID reference instead of the fmt text, so the
       * rows are looked up through the PID reference and their values averaged.
       */
      String pidRefXPath = XML_XPATH + pid + PID_REF;
      List<String> pidRef = RMUtils.evaluateXPath(document, pidRefXPath);
      if (pidRef.isEmpty()) {
        return null;
      }
      // Only the first PID reference is used to find the CPU rows.
      String pidRef2 = pidRef.get(0);
      String cpupercentaageXpath = PID_REF_XPATH + pidRef2 + SYSTEM_CPU_PERCENT_FMT;
      appCPU = RMUtils.evaluateXPath(document, cpupercentaageXpath);
      // This averages every matching row. It is called before the empty check, and only the
      // non-empty result is used, because an empty list divides by zero.
      String cpuPercentage = getAverageCPUPercentage(appCPU);
      if (!appCPU.isEmpty()) {
        return getCPURMLogEntry(cpuPercentage);
      }
    }
    return null;
  }

  /**
   * Method to get CPU RM entry.
   *
   * @param cpuPercentage the cpu percentage
   * @return the RM log entry
   */
  private RMLogEntry getCPURMLogEntry(String cpuPercentage) {
    final var appCPULogEntry = new RMLogEntry();
    // The entry key tells this metric apart from memory (1) and battery (3).
    appCPULogEntry.key(0);
    appCPULogEntry.setValue(cpuPercentage);
    appCPULogEntry.setIsAppLevel(true);
    appCPULogEntry.setTimeStamp(System.currentTimeMillis());
    return appCPULogEntry;
  }

  /**
   * Method to get Average CPU percentage.
   *
   * @param appCPU the app CPU
   * @return the average CPU percentage
   */
  private String getAverageCPUPercentage(List<String> appCPU) {

    double cpuPercentage = 0;
    // Each value loses its last character before parsing. For example, "10%" and "20%" average to
    // "15.0". A value that does not parse after trimming throws NumberFormatException.
    for (var index = 0; index < appCPU.size(); index++) {
      cpuPercentage += Double
          .parseDouble(appCPU.get(index).substring(0, appCPU.get(index).length() - 1));
    }
    final var averagePercentage = cpuPercentage / appCPU.size();
    return String.valueOf(averagePercentage);
  }

  /**
   * Method to get Battery RM entry.
   *
   * @return the RM log entry
   */
  private RMLogEntry captureBatteryData() {
    final var appBatteryEntry = new RMLogEntry();
    appBatteryEntry.key(3);
    // The driver reports the battery level as a fraction, so it is multiplied by 100. For example,
    // 0.87 gives 87.
    final double batteryLevel = ((IOSDriver) this.getDriver()).getBatteryInfo().getLevel() * 100;
    // With "###.##", 87.456 formats as "87.46" and 87.0 as "87". Trailing zeros and the decimal
    // point are dropped.
    appBatteryEntry.setValue(new DecimalFormat(TWO_DECIMAL_PATTERN).format(batteryLevel));
    // Battery is a device-level value, unlike the app-level CPU and memory entries.
    appBatteryEntry.setIsAppLevel(false);
    appBatteryEntry.setTimeStamp(System.currentTimeMillis());
    return appBatteryEntry;

  }

  /**
   * Method to extract Memory data.
   *
   * @param document the Document
   * @param pid the pid
   * @return the RM log entry
   */
  private RMLogEntry extractMemoryData(Document document, String pid) {
    String xpathExpression = XML_XPATH + pid + MEMORY_USAGE_VALUE_PATH;
    List<String> appPhysicalMemory = RMUtils.evaluateXPath(document, xpathExpression);
    if (!appPhysicalMemory.isEmpty()) {
      final var appPhysicalMemoryLogEntry = new RMLogEntry();
      appPhysicalMemoryLogEntry.key(1);
      // Bytes are divided by 1000, not 1024. For example, 2048000 bytes gives "2048.0".
      final double bytes = Double.parseDouble(appPhysicalMemory.get(0)) / 1000;
      appPhysicalMemoryLogEntry.setValue(String.valueOf(bytes));
      appPhysicalMemoryLogEntry.setIsAppLevel(true);
      appPhysicalMemoryLogEntry.setTimeStamp(System.currentTimeMillis());
      return appPhysicalMemoryLogEntry;
    }
    // Null means no memory row matched this pid. The caller skips a null entry.
    return null;
  }
}
