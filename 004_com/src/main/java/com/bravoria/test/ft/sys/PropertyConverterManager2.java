// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.sys;


public class PropertyConverterManager2 {
  public PropertyConverterManager2() {}
  public void register() { }
  public void add(PropertyConverterManager2 a0) { }
}
