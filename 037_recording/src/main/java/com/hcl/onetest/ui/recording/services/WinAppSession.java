package com.hcl.onetest.ui.recording.services;

import com.hcl.onetest.ui.hierarchy.handlers.PageSourceHandler;
import com.hcl.onetest.ui.hierarchy.handlers.impl.WinAppPageSourceHandler;
import com.hcl.onetest.ui.recording.utils.StringConstants;

import org.springframework.stereotype.Component;

/**
 * Windows application recording session.
 */
@Component("winAppSession")
public class WinAppSession extends AppSession {

  @Override
  protected PageSourceHandler createPageSourceHandler() {
    return new WinAppPageSourceHandler();
  }

  @Override
  public String getSessionType() {
    return StringConstants.SESSION_TYPE_WINDOWS;
  }
}
