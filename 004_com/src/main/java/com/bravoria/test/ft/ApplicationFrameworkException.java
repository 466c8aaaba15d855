// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft;


public class ApplicationFrameworkException extends com.bravoria.test.ft.RationalTestException {
  public ApplicationFrameworkException() { super(); }
  public ApplicationFrameworkException(String message) { super(message); }
  public ApplicationFrameworkException(String message, Throwable cause) { super(message, cause); }
  public ApplicationFrameworkException(Throwable cause) { super(cause); }
}
