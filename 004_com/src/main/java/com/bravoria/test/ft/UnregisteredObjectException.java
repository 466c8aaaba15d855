// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft;


public class UnregisteredObjectException extends com.bravoria.test.ft.RationalTestException {
  public UnregisteredObjectException() { super(); }
  public UnregisteredObjectException(String message) { super(message); }
  public UnregisteredObjectException(String message, Throwable cause) { super(message, cause); }
  public UnregisteredObjectException(Throwable cause) { super(cause); }
}
