package com.hcl.onetest.ui.recording.repository;

import com.hcl.onetest.ui.recording.models.ApplicationDetails;
import com.hcl.onetest.ui.recording.services.ISession;
import com.hcl.onetest.ui.recording.sessionfactory.SessionFactory;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.web.client.RestClientException;

/**
 * The open recording sessions by session id.
 */
@Component
public class RecSessionRepository {

  private static final Logger log = LoggerFactory.getLogger(RecSessionRepository.class);

  @Autowired private SessionFactory sessionFactory;

  private final Map<String, ISession> sessions = new ConcurrentHashMap<>();

  /** The session, or null for an unknown id. */
  public ISession getSession(String sessionId) {
    return sessionId == null ? null : sessions.get(sessionId);
  }

  /**
   * Registers the platform's session under the session id and launches the application on the
   * device. False when the platform is unknown or the launch failed; a session whose launch failed
   * stays registered.
   */
  public boolean createSession(ApplicationDetails caps) {
    ISession session = sessionFactory.getSession(caps);
    if (session == null) {
      log.error("createSession(): unknown platform {}", caps.getPlatformName());
      return false;
    }
    addSession(caps.getSessionid(), session);
    try {
      session.launchApp(caps);
      return true;
    } catch (RestClientException e) {
      log.error("createSession(): launch failed: {}", e.getMessage());
      return false;
    }
  }

  public void addSession(String sessionId, ISession session) {
    sessions.put(sessionId, session);
  }

  public void deleteSession(String sessionId) {
    sessions.remove(sessionId);
  }
}
