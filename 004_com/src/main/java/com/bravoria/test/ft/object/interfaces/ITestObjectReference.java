// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.object.interfaces;

import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;
import com.bravoria.test.ft.sys.OSProcessInformation;
import com.bravoria.test.ft.sys.TestContext.Reference;

public interface ITestObjectReference {
  default ITestObjectReference getAnchor() { return null; }
  default SpyMappedTestObject getMappedTestObject() { return null; }
  default OSProcessInformation getProcess() { return null; }
  default Reference getTestContextReference() { return null; }
  default long getScriptCommandFlags() { return 0; }
}
