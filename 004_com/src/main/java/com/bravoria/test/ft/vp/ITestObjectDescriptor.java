package com.bravoria.test.ft.vp;

/**
 * A test object as a verification point holds it: its recognition properties, its test data of a
 * data type, whether it is masked (not verified), and its child test objects.
 */
public interface ITestObjectDescriptor {
  ITestData getData();
  ITestObjectDescriptor[] getChildren();
  String getDataType();
  Object getTestObjectProperty(String property);
  void setTestObjectProperty(String property, Object value);
  boolean getMasked();
  void setMasked(boolean masked);
  void addChild(ITestObjectDescriptor child);
  void setData(ITestData data, String dataType);
}
