// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.sys.graphical;

import com.bravoria.test.ft.object.interfaces.IScreen;
import java.awt.Rectangle;

public class Screen implements com.bravoria.test.ft.object.interfaces.IScreen {
  public Screen() {}
  public static Screen get() { return null; }
  public Rectangle getScreenRectangle() { return null; }
  public static int getPixelsFromPoints(Object a0) { return 0; }
}
