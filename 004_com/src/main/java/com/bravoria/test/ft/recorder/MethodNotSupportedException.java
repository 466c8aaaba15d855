// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.recorder;


public class MethodNotSupportedException extends com.bravoria.test.ft.RationalTestException {
  public MethodNotSupportedException() { super(); }
  public MethodNotSupportedException(String message) { super(message); }
  public MethodNotSupportedException(String message, Throwable cause) { super(message, cause); }
  public MethodNotSupportedException(Throwable cause) { super(cause); }
}
