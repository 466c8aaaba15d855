// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.script;


public class State {
  public State() {}
  public static State notSelected() { return null; }
  public static State selected() { return null; }
  public static State indeterminate() { return null; }
  public static String[] getStateNames() { return null; }
  public static Object construct(Object a0) { return null; }
}
