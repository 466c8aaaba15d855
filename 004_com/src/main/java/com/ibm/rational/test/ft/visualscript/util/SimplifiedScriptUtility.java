// SKELETON (generated from the callers; members to be written)
package com.ibm.rational.test.ft.visualscript.util;

import com.ibm.rational.test.ft.visualscript.RFTScript;
import com.ibm.rational.test.ft.visualscript.TestElement;
import com.ibm.rational.test.ft.visualscript.links.TopLevelWindow;

public class SimplifiedScriptUtility {
  public SimplifiedScriptUtility() {}
  public static TestElement getTestElementFromGroup(Object a0, Object a1) { return null; }
  public static Object replace(Object a0, Object a1, Object a2, Object a3, Object a4) { return null; }
  public static String generateSimplifiedScriptLine(Object a0) { return null; }
  public static Object saveResource(Object a0) { return null; }
  public static Object saveScript(Object a0) { return null; }
  public static Object[] getGroupAndIndexForInsertion(Object a0, Object a1) { return null; }
  public static TopLevelWindow addTopLevelWindow(Object a0, Object a1) { return null; }
  public static RFTScript getRftScript(Object a0) { return null; }
}
