// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.script;


public class Row {
  public Row() {}
  public Row(Object a0) {}
  public Row(Object a0, Object a1) {}
  public Row(Object a0, Object a1, Object a2, Object a3) {}
  public Row(Object a0, Object a1, Object a2, Object a3, Object a4, Object a5) {}
}
