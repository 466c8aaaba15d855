// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft;


public class RationalTestError extends Error {
  public RationalTestError() { super(); }
  public RationalTestError(String message) { super(message); }
  public RationalTestError(String message, Throwable cause) { super(message, cause); }
  public RationalTestError(Throwable cause) { super(cause); }
}
