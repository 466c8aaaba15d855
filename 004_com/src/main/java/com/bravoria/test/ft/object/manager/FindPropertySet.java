// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.object.manager;

import com.bravoria.test.ft.object.interfaces.TestObject;

public class FindPropertySet {
  public FindPropertySet() {}
  public static FindPropertySet generatePropertySet(Object a0) { return null; }
  public FindPropertySet[] getChildren() { return null; }
  public Object getProperty() { return null; }
}
