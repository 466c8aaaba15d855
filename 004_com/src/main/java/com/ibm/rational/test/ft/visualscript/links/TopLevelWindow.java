// SKELETON (generated from the callers; members to be written)
package com.ibm.rational.test.ft.visualscript.links;


public class TopLevelWindow {
  public TopLevelWindow() {}
  public Object setName(Object a0) { return null; }
  public String getName() { return null; }
}
