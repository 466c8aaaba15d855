// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.sys.TestContext.Reference;

public class RegisteredObjectReference {
  public RegisteredObjectReference() {}
  public RegisteredObjectReference(Object a0) {}
  public RegisteredObjectReference(Object a0, Object a1, Object a2) {}
  public Reference getTestContextReference() { return null; }
  public Object invoke(Object a0, Object a1, Object a2) { return null; }
}
