// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.vp.impl;

import java.util.Enumeration;
import java.util.Hashtable;

public class MaskedPropertySet {
  public MaskedPropertySet() {}
  public MaskedPropertySet(Object a0, Object a1) {}
  public int getPropertyCount() { return 0; }
  public IMaskedProperty getProperty(Object a0) { return null; }
  public Object addProperty(Object a0) { return null; }
  public Object deleteProperty(Object a0) { return null; }
  public Enumeration getProperties() { return null; }
  public Object append(Object a0) { return null; }
  public Object addProperty(Object a0, Object a1, Object a2) { return null; }
}
