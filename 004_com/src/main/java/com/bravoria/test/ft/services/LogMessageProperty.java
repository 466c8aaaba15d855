// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.services;


public class LogMessageProperty {
  public LogMessageProperty() {}
  public LogMessageProperty(Object a0, Object a1) {}
  public String getName() { return null; }
  public Object getValue() { return null; }
  public Object setCustom(Object a0) { return null; }
  public Object setMask(Object a0) { return null; }
}
