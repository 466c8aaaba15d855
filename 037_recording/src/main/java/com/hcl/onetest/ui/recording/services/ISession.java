/*
 * Contract for a recording session that the repository holds and RecordingServiceImpl uses. It
 * covers launching and closing the app, loading the hierarchy and screenshot, tracking recorded
 * steps and the prior UI control, the active window handle and page source, and the screenshot
 * error status.
 */
package com.hcl.onetest.ui.recording.services;

import com.hcl.onetest.ui.hierarchy.handlers.Hierarchy;
import com.hcl.onetest.ui.recording.models.ApplicationDetails;
import com.hcl.onetest.ui.recording.models.RecordedStepsDetails;
import com.hcl.onetest.ui.recording.models.ScreenOrientation;
import com.hcl.onetest.ui.recording.models.ScreenshotErrorStatus;
import com.hcl.onetest.ui.recording.models.controls.UIControl;

import java.util.List;

public interface ISession {
  // launch application
  void launchApp(ApplicationDetails caps);

  // close application session
  void closeAppSession();

  Hierarchy getHierarchy();

  // load the application hierarchy
  void setHierarchy();

  // capture application screenshot
  void captureScreenshot();

  /**
   * In AndroidSession, true captures a new image before returning and false returns the stored
   * one.
   */
  byte[] getScreenshot(boolean latest);

  ScreenOrientation getOrientation();

  void setOrientation();

  /**
   * Session's implementation always returns true.
   */
  boolean captureAndSetHierarchyScreenshot(
      boolean shallUpdateHierarchy, boolean shallUpdateScreenshot);

  void clearHieararchyAndScreenshot();

  String getSessionId();

  String getScreeshotId();

  boolean isKeypadDisplayed(boolean latest);

  Hierarchy getPriorHierarchy();

  public void addRecordedStep(RecordedStepsDetails step);

  List<RecordedStepsDetails> getSteps();

  UIControl getPriorUiObject();

  ApplicationDetails getApplication();

  String getSessionType();

  void setPriorUiObject(UIControl priorUiObject);

  void setPriorScreenshot(byte[] priorScreenshot);

  String getActiveWindowHandle();

  String getPageSource();

  /**
   * A non-null value means the last capture failed with a recorded error; RecordingServiceImpl
   * throws on it for Android sessions.
   */
  ScreenshotErrorStatus getScreenshotStatus();

  void setScreenshotStatus(ScreenshotErrorStatus screenshotStatus);
}
