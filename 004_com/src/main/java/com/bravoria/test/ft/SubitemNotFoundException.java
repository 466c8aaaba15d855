// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft;


public class SubitemNotFoundException extends com.bravoria.test.ft.RationalTestException {
  public SubitemNotFoundException() { super(); }
  public SubitemNotFoundException(String message) { super(message); }
  public SubitemNotFoundException(String message, Throwable cause) { super(message, cause); }
  public SubitemNotFoundException(Throwable cause) { super(cause); }
}
