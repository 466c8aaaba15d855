// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.sys;


public class SpyMemoryPersist {
  public SpyMemoryPersist() {}
  public Object persistIn(Object a0) { return null; }
}
