// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.script;


public class Xpath {
  public Xpath() {}
  public Xpath(Object a0, Object a1) {}
}
