// SKELETON (generated from the callers; members to be written)
package com.ibm.rational.test.ft.visualscript;


public class VPMethod {
  public VPMethod() {}
  public Object setElementType(Object a0) { return null; }
  public Object setVpname(Object a0) { return null; }
}
