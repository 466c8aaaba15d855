// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.sys.graphical;


public class LowLevelPlayer {
  public LowLevelPlayer() {}
  public static Object setLowLevelPlayback(Object a0) { return null; }
  public static Object setDelays(Object a0, Object a1, Object a2, Object a3, Object a4, Object a5) { return null; }
  public static Object setDelaysFromOptions() { return null; }
}
