// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.value;


public class DatapoolReference {
  public DatapoolReference() {}
  public DatapoolReference(Object a0, Object a1, Object a2) {}
  public int getColumn() { return 0; }
  public Object getActiveValue() { return null; }
  public Object getOriginalValue() { return null; }
  public Object setActiveValue(Object a0) { return null; }
  public Object setOriginalValue(Object a0) { return null; }
}
