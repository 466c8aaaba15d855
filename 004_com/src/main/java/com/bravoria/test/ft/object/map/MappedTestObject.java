// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.object.map;


public class MappedTestObject implements com.bravoria.test.ft.object.map.IMappedTestObject {
  public MappedTestObject() {}
  public MappedTestObject(Object a0) {}
  public Object setId(Object a0) { return null; }
  public Object removeProperty(Object a0) { return null; }
  public Object setMapProperties(Object a0) { return null; }
  public IMappedTestObject setParent(Object a0) { return null; }
}
