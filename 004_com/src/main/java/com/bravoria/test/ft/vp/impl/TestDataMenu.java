// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.vp.impl;

import java.util.Hashtable;

public class TestDataMenu {
  public TestDataMenu() {}
  public String[] getPropertyKeys() { return null; }
  public MaskedPropertySet getProperties() { return null; }
}
