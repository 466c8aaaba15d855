// SKELETON (generated from the callers; members to be written)
package com.ibm.rational.test.lt.models.behavior.lttest;


public class LTProperties {
  public LTProperties() {}
  public String getStringProperty(Object a0) { return null; }
  public Object setProperty(Object a0, Object a1) { return null; }
}
