// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.util;


public class GlobalFtDebugLogging {
  public GlobalFtDebugLogging() {}
  public static Object logThreadStart(Object a0) { return null; }
  public static Object logThreadEnd(Object a0) { return null; }
}
