// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.sys;


public class InvokeTimeoutException extends com.bravoria.test.ft.RationalTestException {
  public InvokeTimeoutException() { super(); }
  public InvokeTimeoutException(String message) { super(message); }
  public InvokeTimeoutException(String message, Throwable cause) { super(message, cause); }
  public InvokeTimeoutException(Throwable cause) { super(cause); }
}
