// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.sys;


public class MethodSpecification {
  public MethodSpecification() {}
  public int getSpecificationType() { return 0; }
  public Object getObject() { return null; }
  public Object[] getArgs() { return null; }
  public static MethodSpecification scriptMethod(Object a0, Object a1) { return null; }
  public static MethodSpecification scriptConstant(Object a0) { return null; }
  public String getMethod() { return null; }
}
