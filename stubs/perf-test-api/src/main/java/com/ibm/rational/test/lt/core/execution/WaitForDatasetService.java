// SKELETON (generated from the callers; members to be written)
package com.ibm.rational.test.lt.core.execution;


public class WaitForDatasetService {
  public WaitForDatasetService() {}
  public WaitForDatasetService(Object a0, Object a1, Object a2, Object a3) {}
  public Object checkNow() { return null; }
  public boolean isReady() { return false; }
}
