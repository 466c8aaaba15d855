// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.domain;


public class ProxyUtilities {
  public ProxyUtilities() {}
  public static String convertToIdentifier(Object a0, Object a1) { return null; }
}
