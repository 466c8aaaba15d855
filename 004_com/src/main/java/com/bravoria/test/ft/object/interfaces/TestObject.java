// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.object.interfaces;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.script.ScriptCommandFlags;
import com.bravoria.test.ft.sys.TestContext.Reference;
import com.bravoria.test.ft.value.MethodInfo;
import com.bravoria.test.ft.vp.ITestData;
import java.util.Hashtable;

public class TestObject {
  public TestObject() {}
  public TestObject(Object a0) {}
  public TestObject(Object a0, Object a1, Object a2) {}
  public TestObject(Object a0, Object a1) {}
  public static boolean ignoreTheObjectState;
  public TestObjectReference ref;
  public TestObject getMappableParent() { return null; }
  public String getObjectClassName() { return null; }
  public Hashtable getRecognitionProperties() { return null; }
  public ScriptCommandFlags getScriptCommandFlags() { return null; }
  public DomainTestObject getDomain() { return null; }
  public Hashtable getProperties() { return null; }
  public Hashtable getStandardProperties() { return null; }
  public TestObjectReference getObjectReference() { return null; }
  public Object getPropertyFromMap(Object a0) { return null; }
  public boolean isMappedObject() { return false; }
  public boolean isSameObject(Object a0) { return false; }
  public ProcessTestObject getProcess() { return null; }
  public TestObject getParent() { return null; }
  public TestObject[] getChildren() { return null; }
  public TestObject[] getMappableChildren() { return null; }
  public TestObject getTopParent() { return null; }
  public TestObject getTopMappableParent() { return null; }
  public Object getProperty(Object a0) { return null; }
  public Object setProperty(Object a0, Object a1) { return null; }
  public java.util.Hashtable getNonValueProperties() { return null; }
  public boolean exists() { return false; }
  public TestObject find() { return null; }
  public int getRecognitionPropertyWeight(Object a0) { return 0; }
  public Hashtable<String,Object> getTestDataTypes() { return null; }
  public ITestData getTestData(Object a0) { return null; }
  public ITestData updateTestData(Object a0, Object a1) { return null; }
  public Object waitForExistence(Object a0, Object a1) { return null; }
  public Object waitForExistence() { return null; }
  public void unregister() { }
  public TestObject getOwner() { return null; }
  public TestObject[] getOwnedObjects() { return null; }
  public MethodInfo[] getMethods() { return null; }
  public Object invoke(Object a0, Object a1, Object a2) { return null; }
  public Object invoke(Object a0) { return null; }
  public String getNameInScript() { return null; }
  public boolean isHtmlWebui() { return false; }
  public Object getMapProperties() { return null; }
  public boolean isLoggedDuringUnregister() { return false; }
  public Object setLoggedDuringUnregister(Object a0) { return null; }
  public Object getSimpleDescription() { return null; }
  public Object getId() { return null; }
  public Object getSimpleName() { return null; }
  public Object getTestObjectClassName() { return null; }
  public Object invokeProxy(String a0) { return null; }
  public Object invokeProxy(String a0, String a1, Object[] a2, boolean a3) { return null; }
}
