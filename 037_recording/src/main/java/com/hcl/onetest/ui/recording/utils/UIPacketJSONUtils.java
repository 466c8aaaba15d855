package com.hcl.onetest.ui.recording.utils;

import com.hcl.onetest.ui.recording.models.Screenshot;
import com.hcl.onetest.ui.utils.JsonUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * Builds the packets sent to the recorder service: a screenshot or an action, as JSON text inside
 * a packet that names the packet type and the application type.
 */
@Component("uiPacketJSONUtils")
public class UIPacketJSONUtils {

  /** The recorder step class the recorder service reads the packet as. */
  private static final String DECLARED_CLASS =
      "com.ibm.rational.test.lt.core.moeb.model.transfer.testscript.WebRecorderStep";

  /** Fixed screenshot rectangle. */
  private static final String SCREENSHOT_RECT = "top:0;left:0;bottom:592;right:782;";

  /** The screenshot object is always marked BROWSER, whatever the application type. */
  private static final String SCREENSHOT_TAG_NAME = "BROWSER";

  public Screenshot getScreenshotJsonObject(String screenshotImageStr, long timeInMillis) {
    return new Screenshot(timeInMillis, SCREENSHOT_RECT, SCREENSHOT_TAG_NAME, screenshotImageStr);
  }

  /**
   * The packet: id and uniqueId are the application type, requestType the packet type, jsonString
   * the payload.
   */
  public String getUIPacketJson(String jsonStr, int packetType, String appType) {
    Map<String, Object> packet = new LinkedHashMap<>();
    packet.put("id", appType);
    packet.put("declaredClass", DECLARED_CLASS);
    packet.put("requestType", packetType);
    packet.put("uniqueId", appType);
    packet.put("jsonString", jsonStr);
    return JsonUtils.toJsonStr(packet);
  }
}
