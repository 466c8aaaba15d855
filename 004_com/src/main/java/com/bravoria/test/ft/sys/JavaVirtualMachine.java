// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.sys;


public class JavaVirtualMachine {
  public JavaVirtualMachine() {}
  public static boolean is64BitJVM() { return false; }
}
