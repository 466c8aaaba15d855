/*
 * Holds the string constants shared across recording code: log message fragments, pieces of the
 * local Device API URL, recorded event and device action names, queried property names and session
 * type labels. Every member is static and final, so DEVICE_API_BASE_URL and the port string are
 * built once, when the class is first initialised, from the port that Utility.getServicePort()
 * returns at that moment; a port change after that is not seen here.
 */
package com.hcl.onetest.ui.recording.utils;

import com.hcl.onetest.ui.utils.Utility;

/**
 * This is the opaque class contains constants used at different places
 *
 */
public class StringConstants {

  /**
   * The private constructor stops instantiation, since the class only serves its static constants.
   */
  private StringConstants() {

  }

  /**
   * Constants used for logging
   */
  public static final String ACTION_LOGGER_STRING = "processAction(): Performing";

  /**
   * Constants used as format string
   */
  public static final String LOGGER_STRING_FORMATTER = "%s %s";

  /**
   * Constants used for logging
   */
  public static final String SELECTED_CONTROL_LOGGER_STRING = "Selected Control is:";

  /**
   * Constants used for logging
   */
  public static final String REQUESTED_ACTION_LOGGER_STRING = "Requested action is:";

  /**
   * The address ends with a colon so that the port string can be appended directly.
   */
  public static final String DEVICE_API_ADDRESS = "http://127.0.0.1:";
  /**
   * The Device API port number
   */
  public static final String DEVICE_API_PORT_NUMBER = Integer.toString(Utility.getServicePort());

  public static final String DEVICE_API_BASE_URL = DEVICE_API_ADDRESS + DEVICE_API_PORT_NUMBER
    + "/devices/session/";

  public static final String DEVICE_API_HIERARCHY = "/hierarchy";

  public static final String DEVICE_API_SCREENSHOT = "/screenshot";

  public static final String DEVICE_API_WINDETAIL = "/windows";

  /**
   * A property name goes right after this prefix, for example QUERY_PROP_PARAM + PROP_ORIENTATION
   * gives "?property=orientation".
   */
  public static final String QUERY_PROP_PARAM = "?property=";

  public static final String DEVICE_API_PAGESOURCE = "/pagesource";

  /**
   * The action names that follow are exact strings; some carry an "on" prefix while device actions
   * such as HOMEEVENT are bare words, so a new name must match that exact spelling and case.
   */
  public static final String INPUTEVENT = "oninput";

  public static final String TAPEVENT = "ontap";

  public static final String LONGTAPEVENT = "onlongtap";

  public static final String DOUBLETAPEVENT = "ondbltap";

  public static final String SWIPEEVENT = "ondevswipe";

  public static final String SCROLLEVENT = "ondevscroll";

  public static final String HOMEEVENT = "home";

  public static final String BACKEVENT = "back";

  public static final String OVERVIEWEVENT = "overview";

  public static final String CAMERAONEVENT = "cameraon";

  public static final String VOLUMEUPEVENT = "volumeup";

  public static final String VOLUMEDOWNEVENT = "volumedown";

  public static final String VOLUMEMUTEEVENT = "volumemute";

  public static final String ROTATELANDSCAPE = "rotatelandscape";

  public static final String ROTATEPORTRAIT = "rotateportrait";

  public static final String SCREENLOCKEVENT = "screenlock";

  public static final String SCREENUNLOCKEVENT = "screenunlock";

  public static final String RECEIVECALLEVENT = "receivecall";

  public static final String RECEIVESMSEVENT = "receivesms";

  public static final String SHAKEEVENT = "shake";

  public static final String APPCLOSEEVENT = "appclose";

  public static final String APPLAUNCHEVENT = "applaunch";

  public static final String SETVALUEEVENT = "onsetvalue";

  public static final String CLICKEVENT = "onclick";

  public static final String KEYPRESSEVENT = "onkeypress";

  public static final String HOTKEYPRESSEVENT = "onhotkeypress";

  /**
   * This value, "pressKey", differs from HOTKEYPRESSEVENT, and its mixed case, like "onclickAt"
   * and "inputKeys", matters for any case-sensitive comparison.
   */
  public static final String HOTKEYEVENT = "pressKey";

  public static final String ENTERTEXTEVENT = "onentertext";

  public static final String RIGHTCLICKEVENT = "onrightclick";

  public static final String DOUBLECLICKEVENT = "ondblclick";

  public static final String HOVEREVENT = "onmouseover";

  public static final String DRAGEVENT = "ondrag";

  public static final String CLICKATPOINTEVENT = "onclickAt";

  public static final String INPUTKEYSEVENT = "inputKeys";

  public static final String SELECTEVENT = "onselect";

  public static final String TAPATPOINTEVENT = "ontapAt";

  public static final String PROP_NAVIGATION_BAR_BOUNDS = "navigationbarbounds";

  public static final String PROP_ORIENTATION = "orientation";

  public static final String PROP_IS_KEYBOARD_DISPLAYED = "iskeyboarddisplayed";

  /**
   * These labels equal the platform names that SessionFactory checks only when compared ignoring
   * case.
   */
  public static final String SESSION_TYPE_ANDROID = "Android";

  public static final String SESSION_TYPE_IOS = "iOS";

  public static final String SESSION_TYPE_WINDOWS ="Windows";

  public static final String APP_EXIT = "APP_EXIT";

  public static final String ELEMENT_SEAERCH_STRATEGY = "scrolltoxpath";
}
