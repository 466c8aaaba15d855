// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.sys.TestContext.Reference;

public class RemoteProxyReference {
  public RemoteProxyReference() {}
  public RemoteProxyReference(Object a0, Object a1, Object a2) {}
  public Reference getTestContextReference() { return null; }
  public Object getObjectId() { return null; }
}
