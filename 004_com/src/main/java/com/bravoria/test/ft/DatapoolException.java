package com.bravoria.test.ft;


public class DatapoolException extends com.bravoria.test.ft.RationalTestException {
  private static final long serialVersionUID = 1L;
  public DatapoolException() { super(); }
  public DatapoolException(String message) { super(message); }
  public DatapoolException(String message, Throwable cause) { super(message, cause); }
  public DatapoolException(Throwable cause) { super(cause); }
}
