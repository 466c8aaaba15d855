// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.object.interfaces;

import com.bravoria.test.ft.sys.TestContext.Reference;

public class DomainTestObject extends com.bravoria.test.ft.object.interfaces.TestObject {
  public DomainTestObject() {}
  public DomainTestObject(Object a0, Object a1) {}
  public DomainTestObject(Object a0) {}
  public ProcessTestObject getProcess() { return null; }
  public Reference getTestContextReference() { return null; }
  public Object getName() { return null; }
  public Object getImplementationName() { return null; }
  public boolean exists() { return false; }
  public TestObject[] getTopObjects() { return null; }
}
