// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.sys;


public class DynamicEnabler {
  public DynamicEnabler() {}
  public static boolean shouldInfestProcess(Object a0) { return false; }
  public static HookInfo hookProcess(Object a0) { return null; }
  public static HookInfo hookBrowsers() { return null; }
  public static HookInfo hookProcess(Object a0, Object a1) { return null; }
}
