// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.vp.impl;


public class TextWhiteSpaceMode {
  public TextWhiteSpaceMode() {}
}
