// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.util;


public class OptionDefaults {
  public OptionDefaults() {}
  public static boolean isLatestVersion() { return false; }
}
