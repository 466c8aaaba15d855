// SKELETON (generated from the callers; members to be written)
package com.hcl.products.onetest.datasets;

import java.util.List;
import java.util.Set;

public class DataSetMetadata {
  public DataSetMetadata() {}
  public Object setId(Object a0) { return null; }
  public java.util.Set<String> getEncryptedColumns() { return null; }
  public Object setDataStartRow(Object a0) { return null; }
  public Object persistMetaData() { return null; }
  public Object setTotalRows(Object a0) { return null; }
  public Object setCurrentRow(Object a0) { return null; }
  public List<String> getColHdrs() { return null; }
  public String getMetaDataLocalPath() { return null; }
  public long getTotalRows() { return 0; }
  public String getId() { return null; }
  public int getCurrentRow() { return 0; }
  public java.util.Map<String,Integer> getColHdrsIndexed() { return null; }
}
