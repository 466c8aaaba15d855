// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.util.regex;


public class Regex {
  public Regex() {}
  public Regex(Object a0, Object a1) {}
  public boolean matches(Object a0) { return false; }
  public String getMatch(Object a0) { return null; }
}
