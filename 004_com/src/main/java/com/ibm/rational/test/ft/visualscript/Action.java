// SKELETON (generated from the callers; members to be written)
package com.ibm.rational.test.ft.visualscript;

import org.eclipse.emf.common.util.EList;

public class Action {
  public Action() {}
  public Object setName(Object a0) { return null; }
  public org.eclipse.emf.common.util.EList getArgument() { return null; }
}
