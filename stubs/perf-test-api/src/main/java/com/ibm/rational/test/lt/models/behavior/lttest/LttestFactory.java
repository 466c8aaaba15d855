// SKELETON (generated from the callers; members to be written)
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
