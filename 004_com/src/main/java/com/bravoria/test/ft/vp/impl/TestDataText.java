// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.vp.impl;


public class TestDataText {
  public TestDataText() {}
  public TestDataText(Object a0) {}
  public String[] getPropertyKeys() { return null; }
  public Object getProperty(Object a0) { return null; }
  public String getText() { return null; }
  public Object setText(Object a0) { return null; }
}
