// SKELETON (generated from the callers; members to be written)
package com.ibm.rational.test.ft.visualscript.common;

import org.eclipse.emf.common.util.EList;

public class TestElementGroup implements com.ibm.rational.test.ft.visualscript.RFTScript, com.ibm.rational.test.ft.visualscript.common.Group, com.ibm.rational.test.ft.visualscript.common.TopLevelWindowGroup {
  public TestElementGroup() {}
  public org.eclipse.emf.common.util.EList getTestElements() { return null; }
}
