package com.bravoria.test.ft;


public class NotSupportedOnUnixException extends com.bravoria.test.ft.RationalTestException {
  private static final long serialVersionUID = 1L;
  public NotSupportedOnUnixException() { super(); }
  public NotSupportedOnUnixException(String message) { super(message); }
  public NotSupportedOnUnixException(String message, Throwable cause) { super(message, cause); }
  public NotSupportedOnUnixException(Throwable cause) { super(cause); }
}
