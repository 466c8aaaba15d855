/*
 * Base state and shared behaviour for recording sessions: ids, keypad and input-entry flags, the
 * prior hierarchy, control and screenshot, a per-window cache of hierarchy and screenshot
 * wrappers, and the screenshot error status. Subclasses supply setHierarchy, captureScreenshot and
 * setOrientation. captureAndSetHierarchyScreenshot calls these in that order. Device calls go
 * through the injected RestTemplate and utility beans, with URLs built from the device API base
 * URL plus the session id. closeAppSession resets each state field declared here except
 * screenshotStatus, so a reused instance starts over.
 */
package com.hcl.onetest.ui.recording.services;

import com.hcl.onetest.ui.hierarchy.handlers.Hierarchy;
import com.hcl.onetest.ui.recording.models.ScreenshotErrorStatus;
import com.hcl.onetest.ui.recording.models.controls.UIControl;
import com.hcl.onetest.ui.recording.processor.model.WindowHierarchyScreenshotWrapper;
import com.hcl.onetest.ui.recording.utils.CommonApiUtils;
import com.hcl.onetest.ui.recording.utils.ControlUtils;
import com.hcl.onetest.ui.recording.utils.ScreenshotUtils;
import com.hcl.onetest.ui.recording.utils.StringConstants;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.web.client.RestTemplate;

public abstract class Session implements ISession {
  String sessionId = null;
  String screeshotId = null;
  boolean isKeypadDisplayed = false;
  String activeInputFieldXpath = null;
  String priorText = "";
  Hierarchy priorHierarchy = null;
  UIControl priorUiControl = null;
  String activeControlId = null;
  byte[] priorScreenshot = null;
  boolean contentUpdated = false;
  /**
   * Keyed by window id. getWindowTypeId looks up windowInFocus directly, so when the map is
   * non-empty the focused id needs an entry.
   */
  protected Map<String, WindowHierarchyScreenshotWrapper> windowsHierarchyMap = new HashMap<>();
  protected String windowInFocus = null;
  private ScreenshotErrorStatus screenshotStatus;
  private boolean isInputFieldEntryInProgress;
  private Hierarchy keyboardHierarchy;

  @Autowired @Qualifier("screenshotUtils")
  protected ScreenshotUtils screenshotUtils;

  @Autowired protected RestTemplate restTemplate;

  @Autowired protected CommonApiUtils commonApiUtils;

  @Autowired protected ControlUtils controlUtils;

  @Override
  public ScreenshotErrorStatus getScreenshotStatus() {
    return screenshotStatus;
  }

  @Override
  public void setScreenshotStatus(ScreenshotErrorStatus screenshotStatus) {
    this.screenshotStatus = screenshotStatus;
  }

  @Override
  public boolean captureAndSetHierarchyScreenshot(
      boolean shallUpdateHierarchy, boolean shallUpdateScreenshot) {
    // The hierarchy is loaded before the screenshot, and orientation is read right after each new
    // screenshot so the two describe the same screen.
    if (shallUpdateHierarchy) {
      setHierarchy();
    }

    if (shallUpdateScreenshot) {
      captureScreenshot();
      setOrientation();
    }
    return true;
  }

  public boolean isContentUpdated() {
    return this.contentUpdated;
  }

  public void setContentUpdated(boolean contentUpdate) {
    this.contentUpdated = contentUpdate;
  }

  @Override
  public UIControl getPriorUiObject() {
    return priorUiControl;
  }

  @Override
  public void setPriorUiObject(UIControl priorUiObject) {
    // Null is ignored, so the last non-null control stays; only closeAppSession clears it.
    if (priorUiObject == null) return;

    this.priorUiControl = priorUiObject;
  }

  @Override
  public String getSessionId() {
    return sessionId;
  }

  public void setSessionId(String sessionId) {
    this.sessionId = sessionId;
  }

  @Override
  public String getScreeshotId() {
    return screeshotId;
  }

  public void setScreeshotId(String screeshotId) {
    this.screeshotId = screeshotId;
  }

  @Override
  public boolean isKeypadDisplayed(boolean latest) {
    // This version ignores latest and returns the stored flag, which setKeypadDisplayed updates.
    return isKeypadDisplayed;
  }

  public void setKeypadDisplayed(boolean isKeypadDisplayed) {
    this.isKeypadDisplayed = isKeypadDisplayed;
  }

  @Override
  public Hierarchy getPriorHierarchy() {
    return priorHierarchy;
  }

  public void setPriorHierarchy(Hierarchy priorHierarchy) {
    this.priorHierarchy = priorHierarchy;
  }

  public byte[] getPriorScreenshot() {
    return priorScreenshot;
  }

  @Override
  public void setPriorScreenshot(byte[] priorScreenshot) {
    this.priorScreenshot = priorScreenshot;
  }

  public String getControlProperty(String propertyName, String xPath) {
    return commonApiUtils.getControlProperty(this.getSessionId(), propertyName, xPath);
  }

  // close session by clearing all data
  @Override
  public void closeAppSession() {
    this.sessionId = null;
    this.screeshotId = null;
    this.isKeypadDisplayed = false;
    this.isInputFieldEntryInProgress = false;
    this.activeInputFieldXpath = null;
    priorText = "";
    priorHierarchy = null;
    priorUiControl = null;
    activeControlId = null;
    priorScreenshot = null;
    contentUpdated = false;
    windowInFocus = null;
    keyboardHierarchy = null;
    windowsHierarchyMap.clear();
  }

  public boolean isActiveWindow(String windowId) {
    // Compares case-insensitively; windowInFocus must already be set through
    // setCurrentActiveWindowId.
    return windowInFocus.equalsIgnoreCase(windowId.toUpperCase());
  }

  public void addToMap(String windowId, WindowHierarchyScreenshotWrapper hierarchy) {
    windowsHierarchyMap.put(windowId, hierarchy);
  }

  @Override
  public String getActiveWindowHandle() {
    return null;
  }

  public String getWindowTypeId() {
    // An empty cache yields "0"; otherwise the result is the id of the focused window's wrapper.
    if (!windowsHierarchyMap.isEmpty()) {
      return windowsHierarchyMap.get(windowInFocus).getId();
    } else {
      return "0";
    }
  }

  public void setCurrentActiveWindowId(String windowId) {
    windowInFocus = windowId;
  }

  public boolean switchIfRequire(String windowId) {
    return false;
  }

  @Override
  public String getPageSource() {
    // The session id sits between the base URL and /pagesource; by string concatenation a null id
    // puts the text null into the path.
    String apiUrl = StringConstants.DEVICE_API_BASE_URL + this.getSessionId() + "/pagesource";
    return restTemplate.getForObject(apiUrl, String.class);
  }

  public WindowHierarchyScreenshotWrapper getControlWindowInfo(String ctrlHwnd) {
    // Walks the cached windows in HashMap order and returns the first wrapper containing the
    // control handle, or null when none does. With several matches, which one is returned is not
    // fixed.
    Optional<WindowHierarchyScreenshotWrapper> firstKey =
        windowsHierarchyMap.entrySet().stream()
            .filter(e -> e.getValue().containsControl(ctrlHwnd))
            .map(entry -> entry.getValue())
            .findFirst();
    return firstKey.orElse(null);
  }

  public void updateHierarchyWithInputfieldText() {
    // An explicit active input field xpath takes precedence. Otherwise the prior UI control's
    // xpath property is used, so a prior control must exist.
    String xPath = getActiveInputFieldXpath();
    if (xPath == null) {
      xPath = (String) getPriorUiObject().getProperty("xpath");
    }
    Hierarchy inputField = getHierarchy().getChildContainsXPath(xPath);
    if (inputField != null) {
      // Copies the prior control's newtext into the content property of the matching node in the
      // current hierarchy; with no match, nothing changes.
      inputField.addProperty("content", getPriorUiObject().getProperty("newtext"));
    }
  }

  public WindowHierarchyScreenshotWrapper getFromCache(String newActiveWindow) {
    return windowsHierarchyMap.get(newActiveWindow);
  }

  public boolean isInputFieldEntryInProgress() {
    return isInputFieldEntryInProgress;
  }

  public void setInputFieldEntryInProgress(boolean isInputFieldEntryInProgress) {
    this.isInputFieldEntryInProgress = isInputFieldEntryInProgress;
  }

  public Hierarchy getKeyboardHierarchy() {
    return keyboardHierarchy;
  }

  public void setKeyboardHierarchy(Hierarchy keyboardHierarchy) {
    this.keyboardHierarchy = keyboardHierarchy;
  }

  public String getActiveInputFieldXpath() {
    return activeInputFieldXpath;
  }

  public void setActiveInputFieldXpath(String activeInputFieldXpath) {
    this.activeInputFieldXpath = activeInputFieldXpath;
  }
}
