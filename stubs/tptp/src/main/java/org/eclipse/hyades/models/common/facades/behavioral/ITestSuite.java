// SKELETON (generated from the callers; members to be written)
package org.eclipse.hyades.models.common.facades.behavioral;


public interface ITestSuite {
  default Object setType(Object a0) { return null; }
  default IImplementor getImplementor() { return null; }
  default Object getType() { return null; }
  default Object setName(Object a0) { return null; }
  default Object setDescription(Object a0) { return null; }
}
