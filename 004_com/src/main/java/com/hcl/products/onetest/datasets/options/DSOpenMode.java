// SKELETON (generated from the callers; members to be written)
package com.hcl.products.onetest.datasets.options;


public class DSOpenMode {
  public DSOpenMode() {}
  public static Object PRIVATE;
}
