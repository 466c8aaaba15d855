// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.script;


public class Area {
  public Area() {}
  public Area(Object a0) {}
}
