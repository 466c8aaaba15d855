// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.script;


public class LowLevelMouseEvent extends com.bravoria.test.ft.script.LowLevelEvent {
  public LowLevelMouseEvent() {}
  public LowLevelMouseEvent(Object a0, Object a1) {}
  public LowLevelMouseEvent(Object a0) {}
}
