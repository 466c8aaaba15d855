// SKELETON (generated from the callers; members to be written)
package com.hcl.products.onetest.datasets.options;


public class DSFetchMode {
  public DSFetchMode() {}
  public static DSFetchMode SEQUENTIAL;
  public static DSFetchMode SHUFFLED;
}
