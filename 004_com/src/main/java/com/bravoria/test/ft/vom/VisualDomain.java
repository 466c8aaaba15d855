// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.vom;

import com.bravoria.test.ft.object.map.IMappedTestObject;

public class VisualDomain {
  public VisualDomain() {}
  public static IMappedTestObject getTopVisualParent(Object a0) { return null; }
  public static IMappedTestObject[] getTopVisualParentForTopObjects(Object a0) { return null; }
}
