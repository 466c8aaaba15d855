// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.util;


public class Preferences {
  public Preferences() {}
  public Preferences(Object a0) {}
  public long timestamp;
  public Object getProperty(Object a0) { return null; }
  public void setProperty(Object a0, Object a1) { }
  public java.util.Hashtable<String,Object> getPreferences() { return null; }
}
