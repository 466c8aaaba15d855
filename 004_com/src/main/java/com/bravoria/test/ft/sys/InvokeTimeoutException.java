package com.bravoria.test.ft.sys;


public class InvokeTimeoutException extends com.bravoria.test.ft.RationalTestException {
  private static final long serialVersionUID = 1L;
  public InvokeTimeoutException() { super(); }
  public InvokeTimeoutException(String message) { super(message); }
  public InvokeTimeoutException(String message, Throwable cause) { super(message, cause); }
  public InvokeTimeoutException(Throwable cause) { super(cause); }
}
