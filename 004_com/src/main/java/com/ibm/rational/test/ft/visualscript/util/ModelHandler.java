// SKELETON (generated from the callers; members to be written)
package com.ibm.rational.test.ft.visualscript.util;


public class ModelHandler {
  public ModelHandler() {}
  public static Object getRFTScript(Object a0) { return null; }
}
