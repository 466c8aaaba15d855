// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.object.library;


public class RecognitionAttributes {
  public RecognitionAttributes() {}
  public RecognitionAttributes(Object a0, Object a1) {}
  public Object getControlClassName() { return null; }
}
