// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft;


public class UnsupportedMethodException extends com.bravoria.test.ft.RationalTestException {
  public UnsupportedMethodException() { super(); }
  public UnsupportedMethodException(String message) { super(message); }
  public UnsupportedMethodException(String message, Throwable cause) { super(message, cause); }
  public UnsupportedMethodException(Throwable cause) { super(cause); }
  public UnsupportedMethodException(String a0, String a1, String a2) { super(String.valueOf(a0)); }
}
