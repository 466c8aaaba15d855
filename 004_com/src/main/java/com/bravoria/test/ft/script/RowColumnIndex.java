// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.script;


public class RowColumnIndex {
  public RowColumnIndex() {}
  public RowColumnIndex(Object a0, Object a1) {}
}
