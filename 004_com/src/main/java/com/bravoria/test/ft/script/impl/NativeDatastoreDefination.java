// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.script.impl;

import com.bravoria.test.ft.script.RationalTestScript;
import java.util.Enumeration;

public class NativeDatastoreDefination {
  public NativeDatastoreDefination() {}
  public static Object generateCache(Object a0) { return null; }
  public int getMajorVersionNumber() { return 0; }
  public int getMinorVersionNumber() { return 0; }
  public String getProjectName() { return null; }
  public String getProjectSubType() { return null; }
  public String getProjectPath() { return null; }
  public String getName() { return null; }
  public void callScript(String a0) { }
  public void callScript(String a0, Object[] a1) { }
  public void callScript(String a0, Object[] a1, int a2) { }
  public Class<?> loadClass(String a0) { return null; }
  public RationalTestScript loadScript(String a0) { return null; }
  public String getDefaultMapName() { return null; }
  public Enumeration<String> getScripts() { return null; }
  public Enumeration getScripts(String a0) { return null; }
  public Enumeration getObjectMapScripts(String a0) { return null; }
  public Enumeration getDatapoolScripts(String a0) { return null; }
  public Enumeration<String> getSharedMaps() { return null; }
  public Enumeration<String> getSharedDatapools() { return null; }
  public Enumeration getTemplates() { return null; }
  public Enumeration getSimplifiedScriptVisuals() { return null; }
  public Enumeration getSimplifiedScriptVPs() { return null; }
}
