// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.ui;


public class DirtyBit {
  public DirtyBit() {}
}
