// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.script;


public class Button {
  public Button() {}
  public Button(Object a0) {}
}
