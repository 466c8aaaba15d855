// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.vp;


public class VpUtil {
  public VpUtil() {}
  public static ITestData getTestData(Object a0) { return null; }
}
