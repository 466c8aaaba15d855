// SKELETON (generated from the callers; members to be written)
package com.ibm.rational.test.ft.visualscript;


public class Argument {
  public Argument() {}
  public Object setTestelement(Object a0) { return null; }
}
