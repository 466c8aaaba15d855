// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.ui;


public class NativeTooltipWindow {
  public NativeTooltipWindow() {}
  public long create(int a0, int a1, String a2, boolean a3) { return 0; }
  public boolean move(long a0, int a1, int a2) { return false; }
  public boolean setText(long a0, String a1) { return false; }
  public void destroy(long a0) { }
  public void hide(long a0) { }
  public void show(long a0) { }
  public java.awt.Rectangle getBounds(long a0) { return null; }
}
