// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.vp;

import com.bravoria.test.ft.object.interfaces.TestObject;

public interface ITestObjectDescriptor {
  default ITestData getData() { return null; }
  default ITestObjectDescriptor[] getChildren() { return null; }
  default String getDataType() { return null; }
  default Object getTestObjectProperty(Object a0) { return null; }
  default Object setTestObjectProperty(Object a0, Object a1) { return null; }
  default boolean getMasked() { return false; }
  default Object setMasked(Object a0) { return null; }
  default Object addChild(Object a0) { return null; }
  default Object setData(Object a0, Object a1) { return null; }
}
