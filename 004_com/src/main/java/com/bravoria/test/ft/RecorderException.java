package com.bravoria.test.ft;


public class RecorderException extends com.bravoria.test.ft.RationalTestException {
  private static final long serialVersionUID = 1L;
  public RecorderException() { super(); }
  public RecorderException(String message) { super(message); }
  public RecorderException(String message, Throwable cause) { super(message, cause); }
  public RecorderException(Throwable cause) { super(cause); }
}
