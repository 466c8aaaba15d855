// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.sys;


public class FileSystem {
  public FileSystem() {}
  public static String[] Search(Object a0, Object a1) { return null; }
  public static Object stopSearch() { return null; }
  public static String[] getRoots() { return null; }
}
