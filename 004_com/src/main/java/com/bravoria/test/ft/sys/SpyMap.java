// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.object.interfaces.IScreen;
import java.util.Enumeration;

public class SpyMap {
  public SpyMap() {}
  public SpyMap(Object a0, Object a1) {}
  public SpyMap(Object a0) {}
  public int transactionId() { return 0; }
  public Object put(Object a0, Object a1) { return null; }
  public Object get(Object a0) { return null; }
  public int size() { return 0; }
  public String[] keys() { return null; }
}
