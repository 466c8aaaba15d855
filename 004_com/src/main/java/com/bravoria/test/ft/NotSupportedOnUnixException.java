// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft;


public class NotSupportedOnUnixException extends com.bravoria.test.ft.RationalTestException {
  public NotSupportedOnUnixException() { super(); }
  public NotSupportedOnUnixException(String message) { super(message); }
  public NotSupportedOnUnixException(String message, Throwable cause) { super(message, cause); }
  public NotSupportedOnUnixException(Throwable cause) { super(cause); }
}
