// Stand-in for com.ibm.rational.test.lt.models.behavior.lttest.LTFeature of the performance-test product API, which no registry serves; only the members 004_com calls. SKELETON: placeholder answers, not yet written.
package com.ibm.rational.test.lt.models.behavior.lttest;


public class LTFeature {
  public LTFeature() {}
  public Object setValue(Object a0) { return null; }
}
