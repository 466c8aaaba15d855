/*
 * Android recording session backed by a device API. launchApp resets the step list, stores the
 * application and session id, posts the launch request, records an initial applaunch step and
 * takes the first screenshot. setHierarchy parses the fetched page source, making up to three
 * tries, and also updates the keypad flag and keyboard hierarchy held in Session.
 * captureScreenshot keeps the last good image bytes and records a secured-screen error status,
 * which RecordingServiceImpl turns into an exception. launchApp must run before addRecordedStep or
 * getSteps, because it creates the step list.
 */
package com.hcl.onetest.ui.recording.services;

import com.hcl.onetest.ui.common.models.ErrorMessage;
import com.hcl.onetest.ui.hierarchy.handlers.Hierarchy;
import com.hcl.onetest.ui.hierarchy.handlers.HierarchyManager;
import com.hcl.onetest.ui.hierarchy.handlers.impl.AndroidPageSourceHandler;
import com.hcl.onetest.ui.recording.models.AppHierarchy;
import com.hcl.onetest.ui.recording.models.ApplicationDetails;
import com.hcl.onetest.ui.recording.models.RecordedStepsDetails;
import com.hcl.onetest.ui.recording.models.ScreenOrientation;
import com.hcl.onetest.ui.recording.models.ScreenshotErrorStatus;
import com.hcl.onetest.ui.recording.utils.StringConstants;
import com.hcl.onetest.ui.utils.JsonUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.web.client.HttpClientErrorException;

@Component("androidSession")
public class AndroidSession extends Session {
  private Hierarchy hierarchy;

  private byte[] screenShotJPG;

  /**
   * Null until launchApp runs.
   */
  private List<RecordedStepsDetails> steps; // to keep track of all recorded steps

  private ScreenOrientation orientation;

  private ApplicationDetails application;
  private static final Logger log = LoggerFactory.getLogger(AndroidSession.class);

  @Override
  public void launchApp(ApplicationDetails caps) {
    // A new list on each launch drops the steps of any earlier launch on this instance.
    steps = new ArrayList<>();
    setApplication(caps);
    // The session id must be set before captureScreenshot, which builds its request from
    // getSessionId.
    super.setSessionId(caps.getSessionid());

    // Launch app
    restTemplate.postForObject(StringConstants.DEVICE_API_BASE_URL, caps, String.class);

    // Initial step to open the application. No action yet
    RecordedStepsDetails stepDetails = new RecordedStepsDetails();
    stepDetails.setActiontype("applaunch");
    steps.add(stepDetails);

    // Orientation and hierarchy are not loaded here; they stay unset until setOrientation or
    // setHierarchy is called.
    captureScreenshot();
  }

  @Override
  public Hierarchy getHierarchy() {
    return hierarchy;
  }

  @Override
  public void setHierarchy() {
    // Example: a page source that never loads gives three fetches, each failure followed by a 2000
    // ms sleep, so about 6 s in all, and the hierarchy field keeps its earlier value.
    int maxAttempts = 3;
    int currentAttemptCount = 1;
    AndroidPageSourceHandler androidPageSourceHandler = null;
    while (currentAttemptCount <= maxAttempts) {
      String pageSource = getPageSource();
      AppHierarchy appHierarchy = null;
      androidPageSourceHandler = new AndroidPageSourceHandler();
      appHierarchy = new HierarchyManager(pageSource, androidPageSourceHandler).getAppHierarchy();
      // Only a loaded hierarchy replaces the field; a failed parse keeps the previous one.
      if (androidPageSourceHandler.isHierarchyLoaded()) {
        hierarchy = appHierarchy.getHierarchy();
        break;
      } else {
        currentAttemptCount++;
        try {
          Thread.sleep(2000);
        } catch (InterruptedException e) {
          log.error("Exception in setHierarchy : " + e.getMessage());
          // Restores the interrupt flag; the loop still runs its remaining attempts.
          Thread.currentThread().interrupt();
        }
      }
    }
    // Keypad state and keyboard hierarchy come from the last handler tried, even when no attempt
    // loaded the hierarchy.
    super.setKeypadDisplayed(androidPageSourceHandler.isKeyboardDisplayed());
    super.setKeyboardHierarchy(androidPageSourceHandler.getKeyboardHierarchy());
  }

  @Override
  public void captureScreenshot() {
    try {
      screenShotJPG = screenshotUtils.getScreenshotImageInByte(this.getSessionId(), null, true);
      // A successful capture clears any earlier error status.
      setScreenshotStatus(null);
    } catch (HttpClientErrorException e) {
      String responseStr = e.getResponseBodyAsString();
      ErrorMessage response = JsonUtils.toJava(responseStr, ErrorMessage.class);
      // Only the secured-screen status is recorded. Any other client error leaves both the old
      // image bytes and the old status in place.
      if (response.getStatus().equalsIgnoreCase("ERROR_SECURED_SCREENSHOT")) {
        setScreenshotStatus(
            new ScreenshotErrorStatus(response.getStatus(), response.getMessage()));
      }
    } catch (IOException e) {
      log.error(e.getMessage());
    }
  }

  @Override
  public byte[] getScreenshot(boolean latest) {
    // With latest true, the device is captured again and orientation re-read; with false, the
    // stored bytes are returned unchanged.
    if (latest) {
      captureScreenshot();
      setOrientation();
    }

    return screenShotJPG;
  }

  @Override
  public ScreenOrientation getOrientation() {
    return orientation;
  }

  @Override
  public void setOrientation() {
    orientation = commonApiUtils.getOrientation(getSessionId());
  }

  @Override
  public void clearHieararchyAndScreenshot() {
    hierarchy = null;
    screenShotJPG = null;
  }

  @Override
  public void closeAppSession() {
    super.closeAppSession();
    // The parent resets shared state, including the session id, first; the Android hierarchy and
    // screenshot are then dropped. Steps, application and orientation are kept.
    clearHieararchyAndScreenshot();
  }

  @Override
  public List<RecordedStepsDetails> getSteps() {
    return steps;
  }

  @Override
  public void addRecordedStep(RecordedStepsDetails step) {
    steps.add(step);
  }

  @Override
  public ApplicationDetails getApplication() {
    return application;
  }

  public void setApplication(ApplicationDetails application) {
    this.application = application;
  }

  @Override
  public String getSessionType() {
    return "Android";
  }

  @Override
  public boolean isKeypadDisplayed(boolean latest) {
    if (latest) {
      // Unlike the Session version, latest queries the device and overwrites the same flag that
      // setHierarchy writes.
      isKeypadDisplayed = commonApiUtils.getKeyboardDisplayed(this.getSessionId());
    }
    return isKeypadDisplayed;
  }

  public String getPropertyBasedOnId(String resId, String propName) {
    // Passes this session so the utility can work against its state.
    return controlUtils.getPropertyBasedOnId(this, resId, propName);
  }
}
