// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.vom;


public class VisualObjectMapFilters {
  public VisualObjectMapFilters() {}
  public static boolean isValidDefaultTestData(Object a0, Object a1) { return false; }
}
