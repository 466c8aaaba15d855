// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.sys.graphical;


public class LLKeyEvent {
  public LLKeyEvent() {}
}
