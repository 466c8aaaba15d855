// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.sys;


public class SpyMappedPair {
  public SpyMappedPair() {}
  public SpyMappedPair(Object a0) {}
  public Object put(Object a0, Object a1, Object a2) { return null; }
}
