// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.script.impl;


public class ScriptDefinitionNameMapElement {
  public ScriptDefinitionNameMapElement() {}
  public ScriptDefinitionNameMapElement(Object a0, Object a1, Object a2, Object a3) {}
  public String getId() { return null; }
  public String getRole() { return null; }
  public boolean isDeleted() { return false; }
  public Object setName(Object a0) { return null; }
  public Object setDeleted(Object a0) { return null; }
  public String getName() { return null; }
}
