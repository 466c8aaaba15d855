// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft;


public class UnableToHookException extends com.bravoria.test.ft.RationalTestException {
  public UnableToHookException() { super(); }
  public UnableToHookException(String message) { super(message); }
  public UnableToHookException(String message, Throwable cause) { super(message, cause); }
  public UnableToHookException(Throwable cause) { super(cause); }
  public int getErrorType() { return 0; }
}
