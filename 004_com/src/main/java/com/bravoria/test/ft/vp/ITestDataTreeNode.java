// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.vp;

import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.map.IMappedTestObject;

public interface ITestDataTreeNode {
  default Object getNode() { return null; }
  default ITestDataTreeNode[] getChildren() { return null; }
}
