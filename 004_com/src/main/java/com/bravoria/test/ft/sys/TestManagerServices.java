// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.sys;


public class TestManagerServices {
  public TestManagerServices() {}
  public static boolean startEclipse() { return false; }
  public static boolean startVsNet(Object a0) { return false; }
}
