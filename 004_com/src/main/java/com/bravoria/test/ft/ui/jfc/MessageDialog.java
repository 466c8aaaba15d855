// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.ui.jfc;


public class MessageDialog {
  public MessageDialog() {}
  public static boolean show(Object a0, Object a1, Object a2, Object a3, Object a4, Object a5) { return false; }
  public static boolean show(Object a0, Object a1, Object a2, Object a3, Object a4, Object a5, Object a6) { return false; }
}
