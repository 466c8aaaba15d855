// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.vp.pojojson;


public class VpBaseDiff {
  public VpBaseDiff() {}
  public Object setActual(Object a0) { return null; }
  public Object setExpected(Object a0) { return null; }
  public Object setMatch(Object a0) { return null; }
  public void setVpBaseDiff(Object a0) { }
}
