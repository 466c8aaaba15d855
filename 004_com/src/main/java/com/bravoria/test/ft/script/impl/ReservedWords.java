// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.script.impl;


public class ReservedWords {
  public ReservedWords() {}
  public static Object addReservedWord(Object a0, Object a1) { return null; }
  public static boolean isReserved(Object a0, Object a1) { return false; }
  public static boolean isKeyword(Object a0, Object a1) { return false; }
  public static boolean isRationalReserved(Object a0, Object a1) { return false; }
}
