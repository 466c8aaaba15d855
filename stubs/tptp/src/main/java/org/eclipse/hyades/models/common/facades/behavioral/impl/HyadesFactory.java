// Stand-in for org.eclipse.hyades.models.common.facades.behavioral.impl.HyadesFactory of the Eclipse TPTP (Hyades) test-model API, which no registry serves; only the members 004_com calls. SKELETON: placeholder answers, not yet written.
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
