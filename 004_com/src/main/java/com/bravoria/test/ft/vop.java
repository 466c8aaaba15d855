// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft;


public class vop {
  public vop() {}
  public static String ProcessFile(Object a0) { return null; }
  public static String Find(Object a0, Object a1) { return null; }
}
