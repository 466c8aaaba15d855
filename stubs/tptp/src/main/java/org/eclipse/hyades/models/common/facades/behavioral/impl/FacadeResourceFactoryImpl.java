// Stand-in for org.eclipse.hyades.models.common.facades.behavioral.impl.FacadeResourceFactoryImpl of the Eclipse TPTP (Hyades) test-model API, which no registry serves; only the members 004_com calls. SKELETON: placeholder answers, not yet written.
package org.eclipse.hyades.models.common.facades.behavioral.impl;


public class FacadeResourceFactoryImpl {
  public FacadeResourceFactoryImpl() {}
}
