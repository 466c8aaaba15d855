// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.sys;


public class ProxyManager2 {
  public ProxyManager2() {}
}
