// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft;


public class MethodNotFoundException extends com.bravoria.test.ft.RationalTestException {
  public MethodNotFoundException() { super(); }
  public MethodNotFoundException(String message) { super(message); }
  public MethodNotFoundException(String message, Throwable cause) { super(message, cause); }
  public MethodNotFoundException(Throwable cause) { super(cause); }
}
