// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.ui;


public class WindowUIPreferences {
  public WindowUIPreferences() {}
  public WindowUIPreferences(Object a0) {}
  public WindowUIPreferences(Object a0, Object a1) {}
  public java.util.Hashtable<String,Object> preferences;
  public static WindowUIPreferences getWindowUIPreferences(Object a0) { return null; }
  public Object getProperty(Object a0) { return null; }
  public void setProperty(Object a0, Object a1) { }
  public Object save() { return null; }
  public java.awt.Rectangle getRectangle() { return null; }
  public void setRectangle(java.awt.Rectangle a0) { }
  public void setIconified(boolean a0) { }
  public java.util.Hashtable<String,Object> getPreferences() { return null; }
}
