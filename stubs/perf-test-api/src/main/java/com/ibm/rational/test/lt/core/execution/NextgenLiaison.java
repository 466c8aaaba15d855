// Stand-in for com.ibm.rational.test.lt.core.execution.NextgenLiaison of the performance-test product API, which no registry serves; only the members 004_com calls. SKELETON: placeholder answers, not yet written.
package com.ibm.rational.test.lt.core.execution;


public class NextgenLiaison {
  public NextgenLiaison() {}
  public static ILiaison INSTANCE;
}
