// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.util;


public class NativeWriteConfig {
  public NativeWriteConfig() {}
  public boolean nativeredirectTestingAssemblyToUse10Framework(Object a0) { return false; }
}
