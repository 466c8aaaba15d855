// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.vp.impl;


public interface IMaskedProperty {
  default Object getValue() { return null; }
  default Object setValue(Object a0) { return null; }
  default boolean getMasked() { return false; }
  default Object getProperty() { return null; }
}
