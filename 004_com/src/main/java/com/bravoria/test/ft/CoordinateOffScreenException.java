package com.bravoria.test.ft;


public class CoordinateOffScreenException extends com.bravoria.test.ft.RationalTestException {
  private static final long serialVersionUID = 1L;
  public CoordinateOffScreenException() { super(); }
  public CoordinateOffScreenException(String message) { super(message); }
  public CoordinateOffScreenException(String message, Throwable cause) { super(message, cause); }
  public CoordinateOffScreenException(Throwable cause) { super(cause); }
}
