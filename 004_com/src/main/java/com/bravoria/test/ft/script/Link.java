// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.script;


public class Link {
  public Link() {}
  public Link(Object a0) {}
  public Link(Object a0, Object a1) {}
  public Object getText() { return null; }
  public int getIndex() { return 0; }
}
