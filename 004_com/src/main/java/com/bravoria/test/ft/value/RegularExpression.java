// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.value;


public class RegularExpression {
  public RegularExpression() {}
  public Object getOriginalValue() { return null; }
  public String getPattern() { return null; }
}
