// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.sys;


public class HookInfo {
  public HookInfo() {}
  public boolean didEnablementOccur() { return false; }
  public boolean success() { return false; }
}
