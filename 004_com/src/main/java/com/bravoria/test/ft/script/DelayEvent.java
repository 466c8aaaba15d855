// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.script;


public class DelayEvent extends com.bravoria.test.ft.script.LowLevelEvent {
  public DelayEvent() {}
  public DelayEvent(Object a0) {}
  public Object setElapsedTime(Object a0) { return null; }
}
