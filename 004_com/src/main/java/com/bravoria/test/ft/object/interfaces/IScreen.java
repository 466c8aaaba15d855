// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.object.interfaces;

import com.bravoria.test.ft.sys.graphical.Window;
import java.awt.Rectangle;

public interface IScreen {
  default IWindow getActiveWindow() { return null; }
  default Rectangle getScreenRectangle() { return null; }
  default Window[] enumChildWindows() { return null; }
}
