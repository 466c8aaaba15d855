// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.vom;


public class VOMMatchResult {
  public VOMMatchResult() {}
  public int getVomID() { return 0; }
  public boolean isSnapshotNeeded() { return false; }
  public Object setNeedSnapshot(Object a0) { return null; }
  public Object addNewElements(Object a0) { return null; }
}
