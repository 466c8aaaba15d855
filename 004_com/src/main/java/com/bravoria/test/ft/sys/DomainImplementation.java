// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.sys;

import java.util.Vector;

public class DomainImplementation {
  public DomainImplementation() {}
  public DomainImplementation(Object a0, Object a1) {}
  public String getName() { return null; }
  public Vector getObjects() { return null; }
}
