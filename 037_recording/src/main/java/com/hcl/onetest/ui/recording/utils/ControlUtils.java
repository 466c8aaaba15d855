package com.hcl.onetest.ui.recording.utils;

import com.hcl.onetest.ui.recording.models.controls.IUIControl;
import com.hcl.onetest.ui.recording.models.controls.UIControl;
import com.hcl.onetest.ui.recording.models.controls.UIDatePicker;
import com.hcl.onetest.ui.recording.services.AndroidSession;
import com.hcl.onetest.ui.recording.services.ISession;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Control checks and control values read from the device.
 */
@Component
public class ControlUtils {

  private static final String ID_STRATEGY = "id";

  @Autowired private CommonApiUtils commonApiUtils;

  public boolean isDatePicker(IUIControl control) {
    return control instanceof UIDatePicker
        || (control != null && UIControl.DATEPICKER_TAG_NAME.equals(control.getProperty("class")));
  }

  public boolean isEditable(IUIControl control) {
    return UIProperty.getPropertyBoolean(control, "editable");
  }

  /**
   * The property of the control with the resource id, or null.
   */
  public String getPropertyBasedOnId(AndroidSession session, String resId, String propName) {
    if (resId == null) {
      return null;
    }
    com.hcl.onetest.ui.devices.models.Properties properties =
        commonApiUtils.getControlProperty(session.getSessionId(), propName, ID_STRATEGY, resId);
    return properties == null ? null : CommonApiUtils.getPropertiesValueString(properties, propName);
  }

  /** The value of the first wheel (the day) of the date picker wheels at the xpath. */
  public String getDayValue(ISession session, String wheelXPath) {
    return getWheelValue(session, wheelXPath, 1);
  }

  public String getHourValue(ISession session, String wheelXPath) {
    return getWheelValue(session, wheelXPath, 2);
  }

  public String getMinuteValue(ISession session, String wheelXPath) {
    return getWheelValue(session, wheelXPath, 3);
  }

  /** The value of the fourth wheel (AM/PM). */
  public String getTimeFormatValue(ISession session, String wheelXPath) {
    return getWheelValue(session, wheelXPath, 4);
  }

  private String getWheelValue(ISession session, String wheelXPath, int index) {
    return commonApiUtils.getControlProperty(session.getSessionId(), "content", wheelXPath + "[" + index + "]");
  }
}
