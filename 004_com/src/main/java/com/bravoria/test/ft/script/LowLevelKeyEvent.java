// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.script;


public class LowLevelKeyEvent extends com.bravoria.test.ft.script.LowLevelEvent {
  public LowLevelKeyEvent() {}
  public LowLevelKeyEvent(Object a0, Object a1) {}
}
