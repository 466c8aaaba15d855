// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.adapter.comm;

import com.bravoria.test.ft.ArmManage;

public class RqmAdapterExceptionUtil {
  public RqmAdapterExceptionUtil() {}
  public static RqmAdapterExceptionUtil getInstance() { return null; }
  public static Object initialize(Object a0) { return null; }
  public void postException(Object a0, Object a1) { }
  public void stop() { }
  public void start() { }
}
