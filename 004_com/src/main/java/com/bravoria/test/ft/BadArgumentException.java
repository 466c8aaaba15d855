package com.bravoria.test.ft;


public class BadArgumentException extends com.bravoria.test.ft.RationalTestException {
  private static final long serialVersionUID = 1L;
  public BadArgumentException() { super(); }
  public BadArgumentException(String message) { super(message); }
  public BadArgumentException(String message, Throwable cause) { super(message, cause); }
  public BadArgumentException(Throwable cause) { super(cause); }
}
