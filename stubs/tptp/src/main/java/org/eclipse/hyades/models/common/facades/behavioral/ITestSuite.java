// Stand-in for org.eclipse.hyades.models.common.facades.behavioral.ITestSuite of the Eclipse TPTP (Hyades) test-model API, which no registry serves; only the members 004_com calls. SKELETON: placeholder answers, not yet written.
package org.eclipse.hyades.models.common.facades.behavioral;


public interface ITestSuite {
  default Object setType(Object a0) { return null; }
  default IImplementor getImplementor() { return null; }
  default Object getType() { return null; }
  default Object setName(Object a0) { return null; }
  default Object setDescription(Object a0) { return null; }
}
