// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.script;


public class Date {
  public Date() {}
  public Date(Object a0, Object a1, Object a2) {}
  public Date(Object a0, Object a1) {}
}
