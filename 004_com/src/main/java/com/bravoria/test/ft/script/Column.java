// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.script;


public class Column {
  public Column() {}
  public Column(Object a0) {}
  public Column(Object a0, Object a1) {}
  public Column(Object a0, Object a1, Object a2, Object a3) {}
  public Column(Object a0, Object a1, Object a2, Object a3, Object a4, Object a5) {}
}
