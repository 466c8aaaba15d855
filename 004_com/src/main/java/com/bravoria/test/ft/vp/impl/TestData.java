// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.vp.impl;

import com.bravoria.test.ft.vp.ITestData;

public class TestData implements com.bravoria.test.ft.vp.ITestData {
  public TestData() {}
  public TestData(Object a0) {}
  public Object setProperty(Object a0, Object a1, Object a2) { return null; }
  public String getDescription() { return null; }
  public String getDataType() { return null; }
  public Object getData() { return null; }
  public Object getProperty(Object a0) { return null; }
  public Object updateProperty(Object a0, Object a1) { return null; }
  public MaskedPropertySet getPropertySet() { return null; }
  public String[] getPropertyKeys() { return null; }
  public Object getPropertyOrNull(Object a0) { return null; }
  public Object setProperty(Object a0, Object a1) { return null; }
  public Object setDescription(Object a0) { return null; }
  public Object setDataType(Object a0) { return null; }
  public void removeProperty(Object a0) { }
}
