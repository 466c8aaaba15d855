// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.object;

import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;

public class TOMappedObjectReference extends com.bravoria.test.ft.object.TestObjectReference {
  public TOMappedObjectReference() {}
  public SpyMappedTestObject getMappedTestObject() { return null; }
  public long getScriptCommandFlags() { return 0; }
}
