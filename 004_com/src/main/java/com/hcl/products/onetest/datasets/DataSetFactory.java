// SKELETON (generated from the callers; members to be written)
package com.hcl.products.onetest.datasets;


public class DataSetFactory {
  public DataSetFactory() {}
  public static DataSet getDataSet(Object a0) { return null; }
}
