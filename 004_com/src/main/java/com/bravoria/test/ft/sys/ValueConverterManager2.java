// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.sys;


public class ValueConverterManager2 {
  public ValueConverterManager2() {}
  public void register() { }
  public void add(ValueConverterManager2 a0) { }
}
