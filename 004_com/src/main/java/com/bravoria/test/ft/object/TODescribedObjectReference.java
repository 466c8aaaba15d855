// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.object;

import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.sys.TestContext.Reference;

public class TODescribedObjectReference extends com.bravoria.test.ft.object.TestObjectReference {
  public TODescribedObjectReference() {}
  public TODescribedObjectReference(Object a0) {}
  public TestObject find() { return null; }
  public Reference[] getTestContext() { return null; }
  public long getScriptCommandFlags() { return 0; }
}
