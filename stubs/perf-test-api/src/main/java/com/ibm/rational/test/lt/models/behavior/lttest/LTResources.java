// SKELETON (generated from the callers; members to be written)
package com.ibm.rational.test.lt.models.behavior.lttest;

import org.eclipse.emf.common.util.EList;

public class LTResources {
  public LTResources() {}
  public org.eclipse.emf.common.util.EList getFeatures() { return null; }
  public LTAnnotationFile getAnnotationFile() { return null; }
}
