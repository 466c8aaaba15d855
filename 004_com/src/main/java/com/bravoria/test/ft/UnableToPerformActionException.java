// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft;


public class UnableToPerformActionException extends com.bravoria.test.ft.RationalTestException {
  public UnableToPerformActionException() { super(); }
  public UnableToPerformActionException(String message) { super(message); }
  public UnableToPerformActionException(String message, Throwable cause) { super(message, cause); }
  public UnableToPerformActionException(Throwable cause) { super(cause); }
}
