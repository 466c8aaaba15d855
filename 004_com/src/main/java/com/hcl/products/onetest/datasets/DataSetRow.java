// SKELETON (generated from the callers; members to be written)
package com.hcl.products.onetest.datasets;


public class DataSetRow {
  public DataSetRow() {}
  public String getValue(Object a0) { return null; }
  public int getRowNumber() { return 0; }
}
