package com.bravoria.test.ft;


public class SubitemNotFoundException extends com.bravoria.test.ft.RationalTestException {
  private static final long serialVersionUID = 1L;
  public SubitemNotFoundException() { super(); }
  public SubitemNotFoundException(String message) { super(message); }
  public SubitemNotFoundException(String message, Throwable cause) { super(message, cause); }
  public SubitemNotFoundException(Throwable cause) { super(cause); }
}
