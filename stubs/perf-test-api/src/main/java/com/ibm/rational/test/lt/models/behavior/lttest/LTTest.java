// Stand-in for com.ibm.rational.test.lt.models.behavior.lttest.LTTest of the performance-test product API, which no registry serves; only the members 004_com calls. SKELETON: placeholder answers, not yet written.
package com.ibm.rational.test.lt.models.behavior.lttest;

import java.util.Hashtable;

public class LTTest {
  public LTTest() {}
  public LTProperties getProperties() { return null; }
  public Object setProperties(Object a0) { return null; }
  public Object setType(Object a0) { return null; }
  public LTResources getResources() { return null; }
  public Object setResources(Object a0) { return null; }
}
