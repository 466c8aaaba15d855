// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.value;


public class DPoint {
  public DPoint() {}
  public DPoint(Object a0, Object a1) {}
}
