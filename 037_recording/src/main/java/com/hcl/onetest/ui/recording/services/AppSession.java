package com.hcl.onetest.ui.recording.services;

import com.hcl.onetest.ui.hierarchy.handlers.Hierarchy;
import com.hcl.onetest.ui.hierarchy.handlers.HierarchyManager;
import com.hcl.onetest.ui.hierarchy.handlers.PageSourceHandler;
import com.hcl.onetest.ui.recording.models.AppHierarchy;
import com.hcl.onetest.ui.recording.models.ApplicationDetails;
import com.hcl.onetest.ui.recording.models.RecordedStepsDetails;
import com.hcl.onetest.ui.recording.models.ScreenOrientation;
import com.hcl.onetest.ui.recording.utils.StringConstants;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.client.RestClientException;

/**
 * Recording session of an iOS or Windows application: keeps the latest hierarchy, screenshot,
 * orientation and the recorded steps, read through the device service.
 */
abstract class AppSession extends Session {
  private static final Logger log = LoggerFactory.getLogger(AppSession.class);

  private Hierarchy hierarchy;

  private byte[] screenshot;

  private List<RecordedStepsDetails> steps;

  private ScreenOrientation orientation;

  private ApplicationDetails application;

  /** A new handler for one page source of this platform. */
  protected abstract PageSourceHandler createPageSourceHandler();

  /** Resets the steps; the first step marks the application launch. */
  @Override
  public void launchApp(ApplicationDetails caps) {
    steps = new ArrayList<>();
    application = caps;
    setSessionId(caps.getSessionid());

    restTemplate.postForObject(StringConstants.DEVICE_API_BASE_URL, caps, String.class);

    RecordedStepsDetails stepDetails = new RecordedStepsDetails();
    stepDetails.setActiontype(StringConstants.APPLAUNCHEVENT);
    steps.add(stepDetails);

    captureScreenshot();
  }

  @Override
  public Hierarchy getHierarchy() {
    return hierarchy;
  }

  /** Keeps the previous hierarchy when the page source can't be read. */
  @Override
  public void setHierarchy() {
    PageSourceHandler handler = createPageSourceHandler();
    AppHierarchy appHierarchy = new HierarchyManager(getPageSource(), handler).getAppHierarchy();
    if (appHierarchy.getHierarchy() != null) {
      hierarchy = appHierarchy.getHierarchy();
      setKeypadDisplayed(handler.isKeyboardDisplayed());
      setKeyboardHierarchy(handler.getKeyboardHierarchy());
    }
  }

  /** Keeps the previous image when the device gives none. */
  @Override
  public void captureScreenshot() {
    try {
      screenshot = screenshotUtils.getScreenshotImageInByte(getSessionId(), getActiveWindowHandle(), false);
      setScreenshotStatus(null);
    } catch (IOException | RestClientException e) {
      log.error("captureScreenshot(): {}", e.getMessage());
    }
  }

  @Override
  public byte[] getScreenshot(boolean latest) {
    if (latest) {
      captureScreenshot();
      setOrientation();
    }
    return screenshot;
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
    screenshot = null;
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

  @Override
  public void closeAppSession() {
    super.closeAppSession();
    hierarchy = null;
    screenshot = null;
  }
}
