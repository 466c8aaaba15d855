// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.sys;


public class ProxyManager {
  public ProxyManager() {}
  public Object add(Object a0) { return null; }
}
