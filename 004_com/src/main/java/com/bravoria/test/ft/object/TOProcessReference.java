// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.object;

import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;

public class TOProcessReference extends com.bravoria.test.ft.object.TestObjectReference {
  public TOProcessReference() {}
  public SpyMappedTestObject getMappedTestObject() { return null; }
  public long getProcessId() { return 0; }
  public long getScriptCommandFlags() { return 0; }
}
