// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.script;


public class Image {
  public Image() {}
  public Image(Object a0) {}
  public Image(Object a0, Object a1) {}
  public Object getTag() { return null; }
  public int getIndex() { return 0; }
}
