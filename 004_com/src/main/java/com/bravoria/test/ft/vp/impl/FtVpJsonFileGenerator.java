// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.vp.impl;

import com.bravoria.test.ft.vp.ITestData;

public class FtVpJsonFileGenerator {
  public FtVpJsonFileGenerator() {}
  public String generate(Object a0, Object a1, Object a2) { return null; }
  public TestData getTestData(Object a0) { return null; }
}
