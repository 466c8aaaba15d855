// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.object.map;


public class ObjectMapTopLevelIdSet {
  public ObjectMapTopLevelIdSet() {}
}
