// SKELETON (generated from the callers; members to be written)
package com.ibm.rational.test.lt.models.behavior.lttest.util;

import java.util.List;

public class LTTestUtil {
  public LTTestUtil() {}
  public static List<String> getFeatureStrings(Object a0) { return null; }
}
