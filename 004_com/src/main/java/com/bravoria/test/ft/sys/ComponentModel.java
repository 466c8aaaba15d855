// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.sys;

import java.util.Vector;

public class ComponentModel {
  public ComponentModel() {}
  public ComponentModel(Object a0, Object a1) {}
  public Vector getObjects() { return null; }
  public String getName() { return null; }
  public Object setName(Object a0) { return null; }
  public Object addObject(Object a0) { return null; }
}
