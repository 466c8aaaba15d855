package com.hcl.onetest.ui.recording.models;

/**
 * Why the last screenshot of a session could not be taken: the device's status word and message.
 */
public class ScreenshotErrorStatus {
  private final String status;
  private final String message;

  public ScreenshotErrorStatus(String status, String message) {
    this.status = status;
    this.message = message;
  }

  public String getStatus() {
    return status;
  }

  public String getMessage() {
    return message;
  }
}
