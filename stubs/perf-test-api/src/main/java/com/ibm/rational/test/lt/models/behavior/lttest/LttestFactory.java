// Stand-in for com.ibm.rational.test.lt.models.behavior.lttest.LttestFactory of the performance-test product API, which no registry serves; only the members 004_com calls. SKELETON: placeholder answers, not yet written.
package com.ibm.rational.test.lt.models.behavior.lttest;

import org.eclipse.hyades.models.common.facades.behavioral.ITestSuite;

public class LttestFactory {
  public LttestFactory() {}
  public static LttestFactory eINSTANCE;
  public LTTest loadLTTest(ITestSuite a0) { return null; }
  public LTTest createLTTest(ITestSuite a0) { return null; }
  public LTProperties createLTProperties() { return null; }
  public LTFeature createLTFeature() { return null; }
}
