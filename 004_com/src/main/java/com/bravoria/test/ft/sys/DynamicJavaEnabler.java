// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.sys;


public class DynamicJavaEnabler {
  public DynamicJavaEnabler() {}
  public static HookInfo infestJava(Object a0) { return null; }
  public static boolean isJavaDomain(Object a0) { return false; }
  public static Object infestJava(Object a0, Object a1) { return null; }
}
