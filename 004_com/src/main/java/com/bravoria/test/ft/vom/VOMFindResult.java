// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.vom;


public class VOMFindResult {
  public VOMFindResult() {}
  public static Object FOUND_ALL;
  public Object getMatchFlag() { return null; }
}
