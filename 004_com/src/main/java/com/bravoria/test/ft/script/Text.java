// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.script;


public class Text {
  public Text() {}
  public Text(Object a0) {}
  public Text(Object a0, Object a1) {}
}
