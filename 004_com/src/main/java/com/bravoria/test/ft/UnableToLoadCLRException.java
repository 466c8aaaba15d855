package com.bravoria.test.ft;


public class UnableToLoadCLRException extends com.bravoria.test.ft.RationalTestException {
  private static final long serialVersionUID = 1L;
  public UnableToLoadCLRException() { super(); }
  public UnableToLoadCLRException(String message) { super(message); }
  public UnableToLoadCLRException(String message, Throwable cause) { super(message, cause); }
  public UnableToLoadCLRException(Throwable cause) { super(cause); }
}
