// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.util;


public class UsersPreferences {
  public UsersPreferences() {}
  public static Object getPreferences(Object a0) { return null; }
  public static Object setPreferences(Object a0, Object a1) { return null; }
  public static Object store() { return null; }
}
