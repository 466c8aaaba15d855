package com.bravoria.test.ft;


public class MethodNotFoundException extends com.bravoria.test.ft.RationalTestException {
  private static final long serialVersionUID = 1L;
  public MethodNotFoundException() { super(); }
  public MethodNotFoundException(String message) { super(message); }
  public MethodNotFoundException(String message, Throwable cause) { super(message, cause); }
  public MethodNotFoundException(Throwable cause) { super(cause); }
}
