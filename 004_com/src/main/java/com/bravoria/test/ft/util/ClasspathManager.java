// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.util;

import java.util.Vector;

public class ClasspathManager {
  public ClasspathManager() {}
  public static Vector<String> parsePath(Object a0) { return null; }
  public static String getInputFiles() { return null; }
  public static String getCustomizationDirJars() { return null; }
  public static String getAdditionalClientClasspath() { return null; }
}
