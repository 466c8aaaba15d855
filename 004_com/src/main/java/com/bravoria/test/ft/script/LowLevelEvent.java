// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.script;


public class LowLevelEvent {
  public LowLevelEvent() {}
  public Object emit() { return null; }
}
