package com.hcl.onetest.ui.recording.utils;

import com.hcl.onetest.ui.devices.models.ControlInformation;
import com.hcl.onetest.ui.devices.models.Properties;
import com.hcl.onetest.ui.playback.models.ActionResult;
import com.hcl.onetest.ui.playback.models.IActionResult;
import com.hcl.onetest.ui.playback.models.StepDetails;
import com.hcl.onetest.ui.recording.models.ActionDetails;
import com.hcl.onetest.ui.recording.models.ScreenOrientation;

import java.net.URI;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.UriComponentsBuilder;

/**
 * Calls of the device service for a session (DEVICE_API_BASE_URL + session id): device and control
 * properties, and actions performed on the device.
 */
@Component
public class CommonApiUtils {

  private static final Logger log = LoggerFactory.getLogger(CommonApiUtils.class);

  private static final String XPATH_STRATEGY = "xpath";

  @Autowired private RestTemplate restTemplate;

  /**
   * The property of the control at the xpath, or null when the device has no such control or
   * property.
   */
  public String getControlProperty(String sessionId, String propertyName, String xPath) {
    Properties properties = getControlProperty(sessionId, propertyName, XPATH_STRATEGY, xPath);
    return properties == null ? null : getPropertiesValueString(properties, propertyName);
  }

  /**
   * GET .../{session}/hierarchy?property=NAME&strategy=STRATEGY&value=LOCATOR: the property of the
   * control found by the locator (strategy xpath, id or scrolltoxpath), or null on failure.
   */
  public Properties getControlProperty(String sessionId, String propertyName, String strategy, String locator) {
    if (locator == null) {
      return null;
    }
    URI uri = UriComponentsBuilder.fromHttpUrl(StringConstants.DEVICE_API_BASE_URL + sessionId
            + StringConstants.DEVICE_API_HIERARCHY)
        .queryParam("property", propertyName)
        .queryParam("strategy", strategy)
        .queryParam("value", locator)
        .encode().build().toUri();
    try {
      return restTemplate.getForObject(uri, Properties.class);
    } catch (RestClientException e) {
      log.error("getControlProperty(): {} {}", propertyName, e.getMessage());
      return null;
    }
  }

  /**
   * The value of the named property in the list, or null.
   */
  public static String getPropertiesValueString(Properties properties, String propertyName) {
    for (ControlInformation property : properties.getProperties()) {
      if (propertyName.equalsIgnoreCase(property.getKey())) {
        return property.getValue();
      }
    }
    return null;
  }

  /**
   * GET .../{session}?property=NAME: a property of the device (orientation, iskeyboarddisplayed,
   * navigationbarbounds), or null on failure.
   */
  public String getDeviceProperty(String sessionId, String propertyName) {
    String apiUrl = StringConstants.DEVICE_API_BASE_URL + sessionId + StringConstants.QUERY_PROP_PARAM
        + propertyName;
    try {
      return restTemplate.getForObject(apiUrl, String.class);
    } catch (RestClientException e) {
      log.error("getDeviceProperty(): {} {}", propertyName, e.getMessage());
      return null;
    }
  }

  public boolean getKeyboardDisplayed(String sessionId) {
    return Boolean.parseBoolean(getDeviceProperty(sessionId, StringConstants.PROP_IS_KEYBOARD_DISPLAYED));
  }

  /**
   * The orientation of the device screen, or null when the device does not tell it.
   */
  public ScreenOrientation getOrientation(String sessionId) {
    return ScreenOrientation.fromString(getDeviceProperty(sessionId, StringConstants.PROP_ORIENTATION));
  }

  /**
   * POST .../{session} with the action: performs it on the device. Failures are thrown.
   */
  public void performAction(String sessionId, ActionDetails actionDetails) {
    restTemplate.postForObject(StringConstants.DEVICE_API_BASE_URL + sessionId, actionDetails, String.class);
  }

  /**
   * POST .../{session}?nativeid=ID with the step: performs it on the control with that native id.
   * Returns a success result, or the given result carrying the failure's message.
   */
  public IActionResult performActionByNativeId(String sessionId, StepDetails stepDetails, IActionResult result,
      String nativeId) {
    URI uri = UriComponentsBuilder.fromHttpUrl(StringConstants.DEVICE_API_BASE_URL + sessionId)
        .queryParam("nativeid", nativeId).encode().build().toUri();
    try {
      restTemplate.postForObject(uri, stepDetails, String.class);
      return ActionResult.successResult();
    } catch (RestClientException e) {
      log.error("performActionByNativeId(): {}", e.getMessage());
      result.setMessage(e.getMessage());
      return result;
    }
  }
}
