// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.object.interfaces.IScreen;

public class Mailslot {
  public Mailslot() {}
  public Object setInvocationTimeoutValue(Object a0) { return null; }
  public static Mailslot get(Object a0) { return null; }
}
