// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.object.map;

import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.util.FtDebug;
import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;

public class ObjectMap {
  public ObjectMap() {}
  public ObjectMap(Object a0, Object a1, Object a2, Object a3, Object a4, Object a5) {}
  public static FtDebug debug;
  public Object merge(Object a0) { return null; }
  public SpyMappedTestObject getSharedInstance(Object a0) { return null; }
  public boolean containsId(Object a0) { return false; }
  public static ObjectMap load(Object a0) { return null; }
  public Object freeObjectMap() { return null; }
  public int size() { return 0; }
  public File getFile() { return null; }
  public IMappedTestObject find(Object a0) { return null; }
  public static String getPrivateMapName(Object a0) { return null; }
  public Object setUserRemoved(Object a0) { return null; }
  public Object setUserModified(Object a0) { return null; }
  public Hashtable getUserRemovedIds() { return null; }
  public Hashtable getUserModifiedIds() { return null; }
  public static Object deleteObjectMapState(Object a0, Object a1) { return null; }
  public Object updateThisToThatProperties(Object a0, Object a1) { return null; }
  public Object getMapProperties() { return null; }
  public Object clearPropertyCache() { return null; }
  public Object setMtoSetElement(Object a0, Object a1) { return null; }
  public Object addElement(Object a0, Object a1) { return null; }
  public Object remove(Object a0, Object a1, Object a2) { return null; }
  public static java.io.File locateFile(Object a0, Object a1) { return null; }
  public Enumeration elements() { return null; }
  public String getMergedToMto(Object a0) { return null; }
  public static Object store(Object a0, Object a1) { return null; }
  public IMappedTestObject[] getTopLevelObjects() { return null; }
  public Object addElement(Object a0) { return null; }
  public Object cleanup() { return null; }
  public static File getFile(Object a0, Object a1, Object a2) { return null; }
  public Object registerTopLevelObject(Object a0) { return null; }
  public static Object copyMapFile(Object a0, Object a1) { return null; }
  public Object merge(Object a0, Object a1, Object a2) { return null; }
  public static class ScoreOptions { public ScoreOptions() {} }
}
