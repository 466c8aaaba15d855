// SKELETON (generated from the callers; members to be written)
package com.ibm.rational.test.lt.models.behavior.lttest;


public class LTFeature {
  public LTFeature() {}
  public Object setValue(Object a0) { return null; }
}
