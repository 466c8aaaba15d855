package com.bravoria.test.ft;


public class UnregisteredObjectException extends com.bravoria.test.ft.RationalTestException {
  private static final long serialVersionUID = 1L;
  public UnregisteredObjectException() { super(); }
  public UnregisteredObjectException(String message) { super(message); }
  public UnregisteredObjectException(String message, Throwable cause) { super(message, cause); }
  public UnregisteredObjectException(Throwable cause) { super(cause); }
}
