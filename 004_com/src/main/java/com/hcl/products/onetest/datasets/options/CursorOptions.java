// SKELETON (generated from the callers; members to be written)
package com.hcl.products.onetest.datasets.options;

import com.hcl.products.onetest.datasets.DataSetMetadata;

public class CursorOptions {
  public CursorOptions() {}
  public CursorOptions(Object a0, Object a1, Object a2, Object a3, Object a4, Object a5) {}
  public DataSetMetadata getMetadata() { return null; }
}
