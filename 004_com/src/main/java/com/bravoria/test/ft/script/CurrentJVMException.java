// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.script;


public class CurrentJVMException extends com.bravoria.test.ft.RationalTestException {
  public CurrentJVMException() { super(); }
  public CurrentJVMException(String message) { super(message); }
  public CurrentJVMException(String message, Throwable cause) { super(message, cause); }
  public CurrentJVMException(Throwable cause) { super(cause); }
}
