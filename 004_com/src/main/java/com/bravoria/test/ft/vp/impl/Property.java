// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.vp.impl;


public class Property {
  public Property() {}
  public Object getProperty() { return null; }
  public Object getValue() { return null; }
  public String getName() { return null; }
}
