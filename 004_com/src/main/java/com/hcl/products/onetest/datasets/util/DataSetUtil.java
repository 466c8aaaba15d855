// SKELETON (generated from the callers; members to be written)
package com.hcl.products.onetest.datasets.util;


public class DataSetUtil {
  public DataSetUtil() {}
  public static Object createCSVFile(Object a0, Object a1, Object a2, Object a3) { return null; }
  public static Object addColumn(Object a0, Object a1, Object a2) { return null; }
  public static Object setColumnValue(Object a0, Object a1, Object a2, Object a3) { return null; }
}
