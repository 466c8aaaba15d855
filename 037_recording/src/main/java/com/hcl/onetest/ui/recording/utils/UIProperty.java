package com.hcl.onetest.ui.recording.utils;

import com.hcl.onetest.ui.recording.models.controls.IUIControl;

/**
 * Reads control properties.
 */
public class UIProperty {

  private UIProperty() {
  }

  /**
   * The property as a boolean: true only for Boolean true or the text "true" (any case); a missing
   * control or property gives false.
   */
  public static boolean getPropertyBoolean(IUIControl control, String propName) {
    if (control == null) {
      return false;
    }
    Object value = control.getProperty(propName);
    if (value instanceof Boolean) {
      return (Boolean) value;
    }
    return value != null && Boolean.parseBoolean(value.toString());
  }
}
