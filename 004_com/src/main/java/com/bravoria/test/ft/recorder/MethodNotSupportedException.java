package com.bravoria.test.ft.recorder;


public class MethodNotSupportedException extends com.bravoria.test.ft.RationalTestException {
  private static final long serialVersionUID = 1L;
  public MethodNotSupportedException() { super(); }
  public MethodNotSupportedException(String message) { super(message); }
  public MethodNotSupportedException(String message, Throwable cause) { super(message, cause); }
  public MethodNotSupportedException(Throwable cause) { super(cause); }
}
