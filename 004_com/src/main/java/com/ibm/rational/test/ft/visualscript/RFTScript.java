// SKELETON (generated from the callers; members to be written)
package com.ibm.rational.test.ft.visualscript;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.TreeIterator;

public interface RFTScript {
  default org.eclipse.emf.common.util.EList getTestElements() { return null; }
  default TreeIterator eAllContents() { return null; }
}
