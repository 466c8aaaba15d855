// Stand-in for com.ibm.rational.test.lt.models.behavior.lttest.util.LTTestUtil of the performance-test product API, which no registry serves; only the members 004_com calls. SKELETON: placeholder answers, not yet written.
package com.ibm.rational.test.lt.models.behavior.lttest.util;

import java.util.List;

public class LTTestUtil {
  public LTTestUtil() {}
  public static List<String> getFeatureStrings(Object a0) { return null; }
}
