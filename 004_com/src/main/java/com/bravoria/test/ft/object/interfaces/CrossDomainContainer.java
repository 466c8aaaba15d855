// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.object.interfaces;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.manager.FindPropertySet;
import com.bravoria.test.ft.sys.TestContext.Reference;

public interface CrossDomainContainer {
  default TestObjectReference getObjectReference() { return null; }
  default FindPropertySet getFindPropertySet() { return null; }
  default Object unregister() { return null; }
}
