package com.hcl.onetest.ui.recording.models;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.hcl.onetest.ui.hierarchy.handlers.Hierarchy;

import java.util.List;
import java.util.Map;

/**
 * One recorded user action as the recorder service takes it: event, target control (tag name,
 * xpath, coordinates), parameters, the screen hierarchy, and where it happened (application url,
 * window, device).
 */
public class UIAction {
  @JsonProperty("ts")
  private long ts;
  @JsonProperty("eventType")
  private String eventType;
  @JsonProperty("tagName")
  private String tagName;
  @JsonProperty("path")
  private String path;
  @JsonProperty("coords")
  private String coords;
  @JsonProperty("scrollLeft")
  private String scrollLeft;
  @JsonProperty("scrollTop")
  private String scrollTop;
  @JsonProperty("screenshotRect")
  private String screenshotRect;
  @JsonProperty("attributes")
  private Map<String, Object> attributes;
  @JsonProperty("hierarchy")
  private List<Hierarchy> hierarchy;
  @JsonProperty("parameters")
  private Map<String, Object> parameters;
  @JsonProperty("currentUrl")
  private String currentUrl;
  @JsonProperty("currentTitle")
  private String currentTitle;
  @JsonProperty("protocol")
  private String protocol;
  @JsonProperty("windowId")
  private String windowId;
  @JsonProperty("timeStamp")
  private long timeStamp;
  @JsonProperty("isOpenerWindow")
  private boolean isOpenerWindow;
  @JsonProperty("deviceName")
  private String deviceName;
  @JsonProperty("version")
  private String version;
  @JsonProperty("deviceId")
  private String deviceId;

  public UIAction(long ts, String eventType, String tagName, String path, String coords, String scrollLeft,
      String scrollTop, String screenshotRect, Map<String, Object> attributes, List<Hierarchy> hierarchy,
      Map<String, Object> parameters, String currentUrl, String currentTitle, String protocol, String windowId,
      long timeStamp, boolean isOpenerWindow, String deviceName, String version, String deviceId) {
    this.ts = ts;
    this.eventType = eventType;
    this.tagName = tagName;
    this.path = path;
    this.coords = coords;
    this.scrollLeft = scrollLeft;
    this.scrollTop = scrollTop;
    this.screenshotRect = screenshotRect;
    this.attributes = attributes;
    this.hierarchy = hierarchy;
    this.parameters = parameters;
    this.currentUrl = currentUrl;
    this.currentTitle = currentTitle;
    this.protocol = protocol;
    this.windowId = windowId;
    this.timeStamp = timeStamp;
    this.isOpenerWindow = isOpenerWindow;
    this.deviceName = deviceName;
    this.version = version;
    this.deviceId = deviceId;
  }

  /**
   * The event name is what the constructor takes as event type.
   */
  public void setEventName(String eventName) {
    this.eventType = eventName;
  }

  public Map<String, Object> getParameters() {
    return parameters;
  }

  public void setParameters(Map<String, Object> parameters) {
    this.parameters = parameters;
  }

  public List<Hierarchy> getHierarchy() {
    return hierarchy;
  }

  public void setHierarchy(List<Hierarchy> hierarchy) {
    this.hierarchy = hierarchy;
  }
}
