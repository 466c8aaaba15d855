// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.value;


public class FontInfo {
  public FontInfo() {}
  public int getSize() { return 0; }
  public String getName() { return null; }
  public int getStyle() { return 0; }
}
