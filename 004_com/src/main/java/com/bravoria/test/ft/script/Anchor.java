// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.script;

import java.util.Hashtable;

public class Anchor extends com.bravoria.test.ft.script.Subitem {
  public Anchor() {}
  public Anchor(Object a0, Object a1) {}
  public Property[] getProperties() { return null; }
  public Object getAnchored() { return null; }
}
