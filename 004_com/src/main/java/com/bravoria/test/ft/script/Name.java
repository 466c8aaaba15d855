// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.script;


public class Name {
  public Name() {}
  public Name(Object a0) {}
  public Name(Object a0, Object a1) {}
}
