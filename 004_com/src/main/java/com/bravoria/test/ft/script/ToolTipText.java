// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.script;


public class ToolTipText {
  public ToolTipText() {}
  public ToolTipText(Object a0) {}
  public ToolTipText(Object a0, Object a1) {}
}
