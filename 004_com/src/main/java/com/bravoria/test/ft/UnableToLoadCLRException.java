// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft;


public class UnableToLoadCLRException extends com.bravoria.test.ft.RationalTestException {
  public UnableToLoadCLRException() { super(); }
  public UnableToLoadCLRException(String message) { super(message); }
  public UnableToLoadCLRException(String message, Throwable cause) { super(message, cause); }
  public UnableToLoadCLRException(Throwable cause) { super(cause); }
}
