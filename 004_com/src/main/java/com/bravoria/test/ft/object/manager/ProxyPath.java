// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.object.manager;


public class ProxyPath {
  public ProxyPath() {}
  public ProxyPath(Object a0) {}
  public boolean islastElementDescribedObject() { return false; }
  public Object popDescribedObject() { return null; }
  public Object dump(Object a0) { return null; }
  public Object free() { return null; }
}
