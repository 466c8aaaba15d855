// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.vp.impl;

import com.bravoria.test.ft.vp.ITestDataTreeNode;

public class TestDataTreeNodes {
  public TestDataTreeNodes() {}
  public ITestDataTreeNode[] getRootNodes() { return null; }
}
