// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.object.map;


public class ObjectMapPropertySetManager {
  public ObjectMapPropertySetManager() {}
  public boolean isObjectMapPropertyName(Object a0) { return false; }
  public Object setCurrentObjectMapProperties(Object a0) { return null; }
}
