// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.vp.impl;


public class ObjectReference {
  public ObjectReference() {}
  public Object getObject() { return null; }
}
