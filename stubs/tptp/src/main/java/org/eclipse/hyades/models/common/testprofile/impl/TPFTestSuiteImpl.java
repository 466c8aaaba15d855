// SKELETON (generated from the callers; members to be written)
package org.eclipse.hyades.models.common.testprofile.impl;


public class TPFTestSuiteImpl {
  public TPFTestSuiteImpl() {}
  public org.eclipse.emf.ecore.resource.Resource eResource() { return null; }
}
