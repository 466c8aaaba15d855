// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.script;


public class Header {
  public Header() {}
  public Header(Object a0) {}
  public Object getValue() { return null; }
}
