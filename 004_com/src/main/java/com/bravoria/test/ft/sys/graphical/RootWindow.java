// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.sys.graphical;

import com.bravoria.test.ft.object.interfaces.IScreen;

public class RootWindow {
  public RootWindow() {}
  public static RootWindow get() { return null; }
  public java.awt.Rectangle getScreenRectangle() { return null; }
  public Window[] enumChildWindows() { return null; }
}
