// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.sys.graphical;

import com.bravoria.test.ft.object.interfaces.IWindow;

public class TestWindow implements com.bravoria.test.ft.object.interfaces.IWindow {
  public TestWindow() {}
  public TestWindow(Object a0) {}
  public static IWindow[] getTopWindows() { return null; }
}
