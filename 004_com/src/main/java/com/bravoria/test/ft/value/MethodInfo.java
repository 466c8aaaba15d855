// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.value;


public class MethodInfo {
  public MethodInfo() {}
}
