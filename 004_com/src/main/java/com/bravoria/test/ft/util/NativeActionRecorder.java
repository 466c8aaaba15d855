// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.util;


public class NativeActionRecorder {
  public NativeActionRecorder() {}
  public static Object setRecorderToIgnoreTimeout(Object a0) { return null; }
}
