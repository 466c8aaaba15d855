// SKELETON (generated from the callers; members to be written)
package org.eclipse.hyades.models.common.facades.behavioral.impl;

import org.eclipse.hyades.models.common.facades.behavioral.IImplementor;
import org.eclipse.hyades.models.common.facades.behavioral.ITestSuite;

public class HyadesFactory {
  public HyadesFactory() {}
  public static HyadesFactory INSTANCE;
  public ITestSuite loadTestSuite(Object a0) { return null; }
  public IImplementor createImplementor(Object a0, Object a1) { return null; }
  public ITestSuite createTestSuite(Object a0) { return null; }
}
