// SKELETON (generated from the callers; members to be written)
package com.hcl.products.onetest.datasets;


public class DataSet {
  public DataSet() {}
  public DataSetMetadata getMetaData() { return null; }
  public Object refreshMetaData() { return null; }
  public IDataSetCursor getCursor(Object a0) { return null; }
  public IRowAccessAlgorithm getRowIterator(Object a0) { return null; }
  public IDataSetCursor getCursor(Object a0, Object a1, Object a2) { return null; }
}
