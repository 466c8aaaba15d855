// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.services;


public class StringTableService {
  public StringTableService() {}
  public static String getString(Object a0) { return null; }
  public static boolean isLocalizedResourceAvailable() { return false; }
}
