package com.hcl.onetest.ui.recording.models;

/**
 * Orientation of the device screen.
 */
public enum ScreenOrientation {
  PORTRAIT,
  LANDSCAPE;

  /**
   * Matches the name ignoring case; null or unknown text gives null.
   */
  public static ScreenOrientation fromString(String text) {
    for (ScreenOrientation orientation : values()) {
      if (orientation.name().equalsIgnoreCase(text)) {
        return orientation;
      }
    }
    return null;
  }
}
