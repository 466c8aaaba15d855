// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.sys.graphical;


public class Keyboard {
  public Keyboard() {}
  public static Object setModifierKeys(Object a0) { return null; }
}
