// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.sys;


public class QueuedMessageClient {
  public QueuedMessageClient() {}
  public QueuedMessageClient(Object a0) {}
  public boolean isValid() { return false; }
  public Object invoke(Object a0, Object a1, Object a2, Object a3) { return null; }
  public Object asyncInvoke(Object a0, Object a1, Object a2, Object a3) { return null; }
}
