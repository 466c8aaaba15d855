// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.script;

import java.util.Set;

public class DatsetColumnDetails {
  public DatsetColumnDetails() {}
  public DatsetColumnDetails(Object a0, Object a1) {}
  public String getDatasetColumnValue(Object a0) { return null; }
  public Object setDatasetColumnValue(Object a0, Object a1) { return null; }
  public Set<Integer> getDatasetColumnValueIndex() { return null; }
}
