// Stand-in for org.eclipse.hyades.models.common.facades.behavioral.IImplementor of the Eclipse TPTP (Hyades) test-model API, which no registry serves; only the members 004_com calls. SKELETON: placeholder answers, not yet written.
package org.eclipse.hyades.models.common.facades.behavioral;


public interface IImplementor {
  default Object setResource(Object a0) { return null; }
}
