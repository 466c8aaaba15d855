// SKELETON (generated from the callers; members to be written)
package com.hcl.products.onetest.datasets.options;


public class DSAccessMode {
  public DSAccessMode() {}
  public static Object OVERWRITE;
  public static Object READ;
  public static Object READWRITE;
}
