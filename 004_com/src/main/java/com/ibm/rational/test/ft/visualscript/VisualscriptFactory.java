// SKELETON (generated from the callers; members to be written)
package com.ibm.rational.test.ft.visualscript;


public class VisualscriptFactory {
  public VisualscriptFactory() {}
  public static VisualscriptFactory eINSTANCE;
  public ProxyMethod createProxyMethod() { return null; }
  public Action createAction() { return null; }
  public VPMethod createVPMethod() { return null; }
  public Argument createArgument() { return null; }
  public VPPerformTest createVPPerformTest() { return null; }
}
