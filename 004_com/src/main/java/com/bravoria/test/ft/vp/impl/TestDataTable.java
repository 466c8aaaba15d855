// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.vp.impl;


public class TestDataTable {
  public TestDataTable() {}
  public String[] getPropertyKeys() { return null; }
  public Object getProperty(Object a0) { return null; }
}
