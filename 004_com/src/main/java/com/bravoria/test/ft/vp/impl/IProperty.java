// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.vp.impl;


public interface IProperty {
  default Object getValue() { return null; }
  default Object getProperty() { return null; }
}
