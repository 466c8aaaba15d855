// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.vom;


public class VOMFinder {
  public VOMFinder() {}
  public static VOMFinder getVomFinder(Object a0) { return null; }
  public VOMFindResult findMatch(Object a0) { return null; }
}
