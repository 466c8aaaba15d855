// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft;


public class CoordinateOffScreenException extends com.bravoria.test.ft.RationalTestException {
  public CoordinateOffScreenException() { super(); }
  public CoordinateOffScreenException(String message) { super(message); }
  public CoordinateOffScreenException(String message, Throwable cause) { super(message, cause); }
  public CoordinateOffScreenException(Throwable cause) { super(cause); }
}
