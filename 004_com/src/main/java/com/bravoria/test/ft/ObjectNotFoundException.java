package com.bravoria.test.ft;


public class ObjectNotFoundException extends com.bravoria.test.ft.RationalTestException {
  private static final long serialVersionUID = 1L;
  public ObjectNotFoundException() { super(); }
  public ObjectNotFoundException(String message) { super(message); }
  public ObjectNotFoundException(String message, Throwable cause) { super(message, cause); }
  public ObjectNotFoundException(Throwable cause) { super(cause); }
}
