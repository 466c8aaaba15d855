// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.script;


public class MouseModifiers {
  public MouseModifiers() {}
  public MouseModifiers(Object a0) {}
}
