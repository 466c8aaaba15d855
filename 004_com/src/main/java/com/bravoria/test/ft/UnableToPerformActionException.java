package com.bravoria.test.ft;


public class UnableToPerformActionException extends com.bravoria.test.ft.RationalTestException {
  private static final long serialVersionUID = 1L;
  public UnableToPerformActionException() { super(); }
  public UnableToPerformActionException(String message) { super(message); }
  public UnableToPerformActionException(String message, Throwable cause) { super(message, cause); }
  public UnableToPerformActionException(Throwable cause) { super(cause); }
}
