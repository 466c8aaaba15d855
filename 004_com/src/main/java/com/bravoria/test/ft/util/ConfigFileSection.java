// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.util;


public class ConfigFileSection {
  public ConfigFileSection() {}
  public ConfigFileSection(Object a0, Object a1) {}
  public String getName() { return null; }
  public String getValue() { return null; }
}
