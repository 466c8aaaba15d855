// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.script;


public class Separator {
  public Separator() {}
  public Separator(Object a0) {}
}
