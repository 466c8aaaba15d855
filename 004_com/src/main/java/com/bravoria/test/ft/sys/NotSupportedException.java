package com.bravoria.test.ft.sys;


public class NotSupportedException extends com.bravoria.test.ft.RationalTestException {
  private static final long serialVersionUID = 1L;
  public NotSupportedException() { super(); }
  public NotSupportedException(String message) { super(message); }
  public NotSupportedException(String message, Throwable cause) { super(message, cause); }
  public NotSupportedException(Throwable cause) { super(cause); }
}
