// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.object;

import com.bravoria.test.ft.object.interfaces.ITestObjectReference;
import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;
import com.bravoria.test.ft.script.ScriptCommandFlags;
import com.bravoria.test.ft.sys.RemoteProxyReference;
import com.bravoria.test.ft.sys.TestContext.Reference;

public class TestObjectReference implements com.bravoria.test.ft.object.interfaces.ITestObjectReference {
  public TestObjectReference() {}
  public RemoteProxyReference getRemoteProxyReference() { return null; }
  public boolean isBound() { return false; }
  public boolean isDescribed() { return false; }
  public ITestObjectReference getAnchor() { return null; }
  public boolean isProcess() { return false; }
  public long getScriptCommandFlags() { return 0; }
  public SpyMappedTestObject getMappedTestObject() { return null; }
  public Object getTarget() { return null; }
  public Reference getTestContextReference() { return null; }
  public static Object create(Object a0, Object a1) { return null; }
}
