// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.sys;


public class GACUtility {
  public GACUtility() {}
  public static boolean doesTestAssemblyNeedRegistration() { return false; }
  public static boolean gACTestingAssembly() { return false; }
  public static Object registerAssemblyName() { return null; }
}
