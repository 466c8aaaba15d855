package com.bravoria.test.ft;


public class TargetGoneException extends com.bravoria.test.ft.RationalTestException {
  private static final long serialVersionUID = 1L;
  public TargetGoneException() { super(); }
  public TargetGoneException(String message) { super(message); }
  public TargetGoneException(String message, Throwable cause) { super(message, cause); }
  public TargetGoneException(Throwable cause) { super(cause); }
}
