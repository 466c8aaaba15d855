// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.script;


public class AppNameNormalizer {
  public AppNameNormalizer() {}
  public static String getBrowserName(String a0) { return null; }
}
