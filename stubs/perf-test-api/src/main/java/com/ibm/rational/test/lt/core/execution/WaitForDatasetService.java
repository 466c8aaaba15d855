// Stand-in for com.ibm.rational.test.lt.core.execution.WaitForDatasetService of the performance-test product API, which no registry serves; only the members 004_com calls. SKELETON: placeholder answers, not yet written.
package com.ibm.rational.test.lt.core.execution;


public class WaitForDatasetService {
  public WaitForDatasetService() {}
  public WaitForDatasetService(Object a0, Object a1, Object a2, Object a3) {}
  public Object checkNow() { return null; }
  public boolean isReady() { return false; }
}
