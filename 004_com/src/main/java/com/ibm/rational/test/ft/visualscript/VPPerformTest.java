// SKELETON (generated from the callers; members to be written)
package com.ibm.rational.test.ft.visualscript;


public class VPPerformTest {
  public VPPerformTest() {}
  public Object setElementType(Object a0) { return null; }
  public Object setVpName(Object a0) { return null; }
}
