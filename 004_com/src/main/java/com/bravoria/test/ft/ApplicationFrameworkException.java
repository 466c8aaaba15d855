package com.bravoria.test.ft;


public class ApplicationFrameworkException extends com.bravoria.test.ft.RationalTestException {
  private static final long serialVersionUID = 1L;
  public ApplicationFrameworkException() { super(); }
  public ApplicationFrameworkException(String message) { super(message); }
  public ApplicationFrameworkException(String message, Throwable cause) { super(message, cause); }
  public ApplicationFrameworkException(Throwable cause) { super(cause); }
}
