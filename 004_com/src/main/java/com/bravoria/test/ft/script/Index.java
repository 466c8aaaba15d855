// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.script;


public class Index {
  public Index() {}
  public Index(Object a0) {}
}
