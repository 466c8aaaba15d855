// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.object.map;

import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.sys.TestContext.Reference;

public class SpyMappedDescribedObjectReference implements com.bravoria.test.ft.object.map.IMappedTestObject {
  public SpyMappedDescribedObjectReference() {}
  public HashtableEx getDescribedObjectReferenceProperties() { return null; }
}
