// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.script;

import java.util.Hashtable;

public class UnexpectedWindow {
  public UnexpectedWindow() {}
  public Object setWindowText(Object a0) { return null; }
  public Object setAction(Object a0) { return null; }
  public Object setProperties(Object a0) { return null; }
  public String getWindowText() { return null; }
  public Property[] getProperties() { return null; }
  public String getAction() { return null; }
  public String getModifiedWindowText() { return null; }
}
