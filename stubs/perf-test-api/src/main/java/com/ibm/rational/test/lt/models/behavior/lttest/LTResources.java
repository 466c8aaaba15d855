// Stand-in for com.ibm.rational.test.lt.models.behavior.lttest.LTResources of the performance-test product API, which no registry serves; only the members 004_com calls. SKELETON: placeholder answers, not yet written.
package com.ibm.rational.test.lt.models.behavior.lttest;

import org.eclipse.emf.common.util.EList;

public class LTResources {
  public LTResources() {}
  public org.eclipse.emf.common.util.EList getFeatures() { return null; }
  public LTAnnotationFile getAnnotationFile() { return null; }
}
