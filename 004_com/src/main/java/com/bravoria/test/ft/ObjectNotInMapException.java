package com.bravoria.test.ft;


public class ObjectNotInMapException extends com.bravoria.test.ft.RationalTestException {
  private static final long serialVersionUID = 1L;
  public ObjectNotInMapException() { super(); }
  public ObjectNotInMapException(String message) { super(message); }
  public ObjectNotInMapException(String message, Throwable cause) { super(message, cause); }
  public ObjectNotInMapException(Throwable cause) { super(cause); }
}
