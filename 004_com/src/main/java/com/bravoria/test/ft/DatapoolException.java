// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft;


public class DatapoolException extends com.bravoria.test.ft.RationalTestException {
  public DatapoolException() { super(); }
  public DatapoolException(String message) { super(message); }
  public DatapoolException(String message, Throwable cause) { super(message, cause); }
  public DatapoolException(Throwable cause) { super(cause); }
}
