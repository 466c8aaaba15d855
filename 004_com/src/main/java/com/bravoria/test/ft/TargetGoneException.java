// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft;


public class TargetGoneException extends com.bravoria.test.ft.RationalTestException {
  public TargetGoneException() { super(); }
  public TargetGoneException(String message) { super(message); }
  public TargetGoneException(String message, Throwable cause) { super(message, cause); }
  public TargetGoneException(Throwable cause) { super(cause); }
}
