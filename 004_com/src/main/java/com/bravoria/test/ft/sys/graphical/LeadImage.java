// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.sys.graphical;

import java.awt.image.BufferedImage;

public class LeadImage {
  public LeadImage() {}
  public static BufferedImage capture(Object a0, Object a1) { return null; }
  public static boolean Write(Object a0, Object a1) { return false; }
  public static boolean compare(Object a0, Object a1, Object a2, Object a3) { return false; }
}
