// SKELETON (generated from the callers; members to be written)
package com.ibm.rational.test.ft.visualscript;

import org.eclipse.emf.common.util.EList;

public class ProxyMethod implements com.ibm.rational.test.ft.visualscript.TestElement {
  public ProxyMethod() {}
  public String getName() { return null; }
  public Object setName(Object a0) { return null; }
  public Object setElementType(Object a0) { return null; }
  public org.eclipse.emf.common.util.EList getAction() { return null; }
  public Object setTopLevelWindow(Object a0) { return null; }
  public Object getTempAttribute(Object a0) { return null; }
  public Object removeTempAttribute(Object a0) { return null; }
  public Object setControlName(Object a0) { return null; }
  public Object setRole(Object a0) { return null; }
  public Object setType(Object a0) { return null; }
  public Object setDomain(Object a0) { return null; }
  public Object setTempAttribute(Object a0, Object a1) { return null; }
}
