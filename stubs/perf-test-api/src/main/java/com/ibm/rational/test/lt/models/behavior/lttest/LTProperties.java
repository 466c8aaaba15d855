// Stand-in for com.ibm.rational.test.lt.models.behavior.lttest.LTProperties of the performance-test product API, which no registry serves; only the members 004_com calls. SKELETON: placeholder answers, not yet written.
package com.ibm.rational.test.lt.models.behavior.lttest;


public class LTProperties {
  public LTProperties() {}
  public String getStringProperty(Object a0) { return null; }
  public Object setProperty(Object a0, Object a1) { return null; }
}
