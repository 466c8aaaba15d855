// SKELETON (generated from the callers; members to be written)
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
