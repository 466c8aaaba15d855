// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.script;


public class ScriptCommandFlags {
  public ScriptCommandFlags() {}
  public ScriptCommandFlags(Object a0) {}
  public long getFlags() { return 0; }
  public Object getFlagsText() { return null; }
  public boolean isMayExit() { return false; }
}
