// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.script;


public class Id {
  public Id() {}
  public Id(Object a0) {}
}
