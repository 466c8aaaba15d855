// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.script;


public class List {
  public List() {}
  public List(Object a0) {}
  public List(Object a0, Object a1) {}
  public List(Object a0, Object a1, Object a2) {}
  public List(Object a0, Object a1, Object a2, Object a3) {}
  public Object getPath() { return null; }
}
