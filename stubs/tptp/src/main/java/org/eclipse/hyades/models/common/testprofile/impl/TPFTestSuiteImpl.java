// Stand-in for org.eclipse.hyades.models.common.testprofile.impl.TPFTestSuiteImpl of the Eclipse TPTP (Hyades) test-model API, which no registry serves; only the members 004_com calls. SKELETON: placeholder answers, not yet written.
package org.eclipse.hyades.models.common.testprofile.impl;


public class TPFTestSuiteImpl {
  public TPFTestSuiteImpl() {}
  public org.eclipse.emf.ecore.resource.Resource eResource() { return null; }
}
