// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.vp.impl;


public class MaskedProperty {
  public MaskedProperty() {}
  public Object getProperty() { return null; }
}
