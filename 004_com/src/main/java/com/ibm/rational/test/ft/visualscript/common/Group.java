// SKELETON (generated from the callers; members to be written)
package com.ibm.rational.test.ft.visualscript.common;

import org.eclipse.emf.common.util.EList;

public interface Group {
  default org.eclipse.emf.common.util.EList getTestElements() { return null; }
  default String getGroupName() { return null; }
}
