// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.sys.graphical;


public class TopLevelWindow {
  public TopLevelWindow() {}
  public boolean isIconified() { return false; }
  public boolean isShowing() { return false; }
  public Object activate() { return null; }
  public Object iconify() { return null; }
  public String getName() { return null; }
}
