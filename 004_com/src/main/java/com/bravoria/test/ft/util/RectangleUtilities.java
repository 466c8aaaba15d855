// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.util;


public class RectangleUtilities {
  public RectangleUtilities() {}
  public static java.awt.Rectangle intersection(Object a0, Object a1) { return null; }
}
