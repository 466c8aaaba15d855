// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.script;


public class Property {
  public Property() {}
  public Property(Object a0, Object a1) {}
  public String getPropertyName() { return null; }
  public Object getPropertyValue() { return null; }
  public String getName() { return null; }
  public Object getValue() { return null; }
}
