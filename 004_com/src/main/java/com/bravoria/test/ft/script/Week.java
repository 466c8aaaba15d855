// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.script;


public class Week {
  public Week() {}
  public Week(Object a0, Object a1, Object a2) {}
}
