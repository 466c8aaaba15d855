// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.ui;


public class DisplayStatusManager {
  public DisplayStatusManager() {}
  public static DisplayStatusManager getDisplayStatusManager() { return null; }
  public static Object closeAllWindows() { return null; }
  public static Object closeWindow(Object a0, Object a1) { return null; }
  public static Object saveWindow(Object a0) { return null; }
  public DisplayStatus get(Object a0) { return null; }
}
