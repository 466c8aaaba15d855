// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.object.map;


public class ObjectMapSet {
  public ObjectMapSet() {}
  public ObjectMapSet(Object a0) {}
}
