package com.bravoria.test.ft;


public class TestObjectMethodEventException extends com.bravoria.test.ft.RationalTestException {
  private static final long serialVersionUID = 1L;
  public TestObjectMethodEventException() { super(); }
  public TestObjectMethodEventException(String message) { super(message); }
  public TestObjectMethodEventException(String message, Throwable cause) { super(message, cause); }
  public TestObjectMethodEventException(Throwable cause) { super(cause); }
}
