// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.script;


public class Href {
  public Href() {}
  public Href(Object a0) {}
}
