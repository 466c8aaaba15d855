// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.vp.pojojson;


public class VpDiff {
  public VpDiff() {}
  public Object setVpBaseDiff(Object a0) { return null; }
  public Object setName(Object a0) { return null; }
  public Object setMatch(Object a0) { return null; }
  public void setVpDiff(Object a0) { }
  public boolean getMatch() { return false; }
}
