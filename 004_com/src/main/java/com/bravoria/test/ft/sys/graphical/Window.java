// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.sys.graphical;


public class Window {
  public Window() {}
  public Window(Object a0) {}
  public static Window windowAtPoint(Object a0) { return null; }
  public int getPid() { return 0; }
  public static Object cleanupResource() { return null; }
  public long getHandle() { return 0; }
  public Window getTopLevelWindow() { return null; }
  public String getWindowClassname() { return null; }
  public Window getParentWindow() { return null; }
  public static Window getMainWindowForProcessId(Object a0) { return null; }
}
