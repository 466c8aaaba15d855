// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.vom;

import java.awt.Rectangle;

public class VOMRectangles {
  public VOMRectangles() {}
  public VOMRectangles(Object a0, Object a1) {}
  public Object getDefaultVomRectangle() { return null; }
  public Object removeRectangle(Object a0) { return null; }
  public Object convertDefaultToVomId(Object a0) { return null; }
  public boolean compareAndMergeDefaultVomRect(Object a0, Object a1) { return false; }
  public Rectangle getRectangleForVomID(Object a0) { return null; }
  public Object addRectangle(Object a0, Object a1) { return null; }
}
