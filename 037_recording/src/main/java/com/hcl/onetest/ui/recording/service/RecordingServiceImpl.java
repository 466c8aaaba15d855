/*
 * Spring service in front of the session repository: it refuses to create a session whose id
 * already exists, turns a missing session into InvalidSessionException, and builds screenshot
 * responses. captureHierarchyAndScreenshot finds the session through getSession. It may refresh
 * the device hierarchy and screenshot first. It then returns the stored image and orientation, or
 * throws when an Android session holds a screenshot error status.
 */
package com.hcl.onetest.ui.recording.service;

import com.hcl.onetest.ui.common.exception.DuplicateSessionException;
import com.hcl.onetest.ui.common.exception.InvalidSessionException;
import com.hcl.onetest.ui.common.exception.ScreenshotCaptureException;
import com.hcl.onetest.ui.recording.models.AppScreenshot;
import com.hcl.onetest.ui.recording.models.ApplicationDetails;
import com.hcl.onetest.ui.recording.models.ScreenshotErrorStatus;
import com.hcl.onetest.ui.recording.repository.RecSessionRepository;
import com.hcl.onetest.ui.recording.services.AndroidSession;
import com.hcl.onetest.ui.recording.services.ISession;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class RecordingServiceImpl {
  @Autowired private RecSessionRepository recSessionRepository;

  /**
   * The key is the session id carried inside caps. An existing entry makes this throw
   * DuplicateSessionException; otherwise the repository's own boolean is returned.
   */
  public boolean createSession(ApplicationDetails caps) {
    ISession session = recSessionRepository.getSession(caps.getSessionid());
    if (session != null) {
      throw new DuplicateSessionException();
    }

    return recSessionRepository.createSession(caps);
  }

  public ISession getSession(String sessionId) {
    ISession session = recSessionRepository.getSession(sessionId);
    if (session == null) {
      throw new InvalidSessionException();
    }

    return recSessionRepository.getSession(sessionId);
  }

  public void addSession(String sessionId, ISession session) {
    recSessionRepository.addSession(sessionId, session);
  }

  public void deleteSession(String sessionId) {
    recSessionRepository.deleteSession(sessionId);
  }

  public AppScreenshot captureHierarchyAndScreenshot(String sessionId, String ifModifiedSince) {
    ISession session = getSession(sessionId);

    // Any non-empty value refreshes both hierarchy and screenshot. A null or empty value returns
    // whatever was captured last.
    if (ifModifiedSince != null && !ifModifiedSince.isEmpty()) {
      // Refresh hierarchy and screenshot before returning
      session.captureAndSetHierarchyScreenshot(true, true);
    }

    final ScreenshotErrorStatus status = session.getScreenshotStatus();
    // Only AndroidSession turns a stored error status into an exception; other session types go on
    // to return their stored image.
    if (status != null && session instanceof AndroidSession) {
      throw new ScreenshotCaptureException(status.getStatus(), status.getMessage());
    }

    AppScreenshot screenshot = new AppScreenshot();
    // Passing false returns the stored bytes without another device call, so the refresh above is
    // the only thing that makes them current here.
    screenshot.setScreenshot(session.getScreenshot(false));
    screenshot.setOrientation(session.getOrientation());
    return screenshot;
  }
}
