// SKELETON (generated from the callers; members to be written)
package com.ibm.rational.test.ft.visualscript.common;


public class CommonFactory {
  public CommonFactory() {}
  public static CommonFactory eINSTANCE;
  public TopLevelWindowGroup createTopLevelWindowGroup() { return null; }
}
