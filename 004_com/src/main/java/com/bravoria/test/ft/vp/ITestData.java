// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.vp;


public interface ITestData {
  default String[] getPropertyKeys() { return null; }
  default Object getProperty(Object a0) { return null; }
  default Object setProperty(Object a0, Object a1) { return null; }
  default String getDataType() { return null; }
  default String getDescription() { return null; }
  default Object setDataType(Object a0) { return null; }
  default Object getName() { return null; }
  default Object setDescription(Object a0) { return null; }
  default Object setName(Object a0) { return null; }
  default Object setData(Object a0) { return null; }
}
