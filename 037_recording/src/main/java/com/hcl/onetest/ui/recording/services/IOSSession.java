package com.hcl.onetest.ui.recording.services;

import com.hcl.onetest.ui.hierarchy.handlers.PageSourceHandler;
import com.hcl.onetest.ui.hierarchy.handlers.impl.IOSPageSourceHandler;
import com.hcl.onetest.ui.recording.utils.StringConstants;

import org.springframework.stereotype.Component;

/**
 * iOS recording session.
 */
@Component("iOSSession")
public class IOSSession extends AppSession {

  /** The device service gives page source and screenshot in the same (point) scale. */
  private static final double SCALING_FACTOR = 1.0;

  @Override
  protected PageSourceHandler createPageSourceHandler() {
    return new IOSPageSourceHandler(SCALING_FACTOR);
  }

  @Override
  public String getSessionType() {
    return StringConstants.SESSION_TYPE_IOS;
  }
}
