// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.object.manager.interfaces;

import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;
import com.bravoria.test.ft.script.ScriptCommandFlags;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.sys.RegisteredObjectReference;
import com.bravoria.test.ft.sys.TestContext.Reference;

public class MarshallerAgent {
  public MarshallerAgent() {}
  public static Object guiTestObjectAtPoint(Object a0, Object a1) { return null; }
  public static Object guiTestObjectPathAtPoint(Object a0, Object a1) { return null; }
  public static String unregisterAll(Object a0, Object a1, Object a2) { return null; }
  public static RegisteredObjectReference registeredObjectAtPoint(Object a0, Object a1) { return null; }
  public static RegisteredObjectReference registeredObjectAtPoint2(Object a0, Object a1) { return null; }
  public static RegisteredObjectReference objectForTopLevelWindow(Object a0, Object a1) { return null; }
  public static boolean getXpathRecordValue() { return false; }
  public static Object unregisterProxies(Object a0, Object a1, Object a2, Object a3) { return null; }
  public static Object[] getRegisteredProxies(Object a0, Object a1, Object a2) { return null; }
  public static TestObject find(Object a0, Object a1) { return null; }
  public static Object findWithAnchor(Object a0, Object a1) { return null; }
  public static RegisteredObjectReference getMappableParent(Object a0, Object a1) { return null; }
  public static SpyMappedTestObject getMappedTestObject(Object a0, Object a1) { return null; }
  public static boolean suppressKeyAction(Object a0, Object a1) { return false; }
  public static MethodSpecification getScriptCommandAnchor(Object a0, Object a1) { return null; }
  public static ScriptCommandFlags getScriptCommandFlags(Object a0, Object a1) { return null; }
  public static Object[] registerProxies(Object a0, Object a1, Object a2, Object a3) { return null; }
  public static boolean getTestObjectPath(Object a0, Object a1, Object a2) { return false; }
  public static Object subPathAtPoint(Object a0, Object a1) { return null; }
  public static TestObject[] getAncestorPath(Object a0, Object a1) { return null; }
}
