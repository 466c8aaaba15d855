// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.object.map;


public class MappedTestObjectProperty {
  public MappedTestObjectProperty() {}
  public Object getValue() { return null; }
  public int getWeight() { return 0; }
  public Object getKey() { return null; }
}
