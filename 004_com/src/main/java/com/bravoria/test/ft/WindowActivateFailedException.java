package com.bravoria.test.ft;


public class WindowActivateFailedException extends com.bravoria.test.ft.RationalTestException {
  private static final long serialVersionUID = 1L;
  public WindowActivateFailedException() { super(); }
  public WindowActivateFailedException(String message) { super(message); }
  public WindowActivateFailedException(String message, Throwable cause) { super(message, cause); }
  public WindowActivateFailedException(Throwable cause) { super(cause); }
}
