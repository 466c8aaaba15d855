// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.ui;


public class DisplayStatus {
  public DisplayStatus() {}
  public boolean isDead() { return false; }
  public Object activate() { return null; }
  public Object waitForDisplayToComplete() { return null; }
  public boolean isClosed() { return false; }
}
