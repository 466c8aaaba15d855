// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.object.map;

import com.bravoria.test.ft.object.interfaces.TestObject;

public class SpyMappedTestObject implements com.bravoria.test.ft.object.map.IMappedTestObject {
  public SpyMappedTestObject() {}
  public String getId() { return null; }
  public IMappedTestObject getTopParent() { return null; }
  public String getDomainName() { return null; }
  public Object setNameInScript(Object a0) { return null; }
  public IMappedTestObject getParent() { return null; }
  public IMappedTestObject getOwner() { return null; }
  public boolean isDescriptionObject() { return false; }
  public String getDescriptiveName() { return null; }
}
