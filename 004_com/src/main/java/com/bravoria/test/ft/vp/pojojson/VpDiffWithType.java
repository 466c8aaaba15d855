// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.vp.pojojson;


public class VpDiffWithType {
  public VpDiffWithType() {}
  public Object setVpDiff(Object a0) { return null; }
  public Object setType(Object a0) { return null; }
  public Object getName() { return null; }
  public Object getActual() { return null; }
  public Object getExpected() { return null; }
}
