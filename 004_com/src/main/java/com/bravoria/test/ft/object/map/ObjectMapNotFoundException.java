package com.bravoria.test.ft.object.map;


public class ObjectMapNotFoundException extends com.bravoria.test.ft.RationalTestException {
  private static final long serialVersionUID = 1L;
  public ObjectMapNotFoundException() { super(); }
  public ObjectMapNotFoundException(String message) { super(message); }
  public ObjectMapNotFoundException(String message, Throwable cause) { super(message, cause); }
  public ObjectMapNotFoundException(Throwable cause) { super(cause); }
}
