// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft;


public class NestedException extends com.bravoria.test.ft.RationalTestException {
  public NestedException() { super(); }
  public NestedException(String message) { super(message); }
  public NestedException(String message, Throwable cause) { super(message, cause); }
  public NestedException(Throwable cause) { super(cause); }
  public NestedException(String a0, String a1, String a2, String a3) { super(String.valueOf(a0)); }
  public Object getNestedException() { return null; }
  public String getNestedExceptionStackTrace() { return null; }
  public String getContextDescription() { return null; }
  public String getNestedExceptionName() { return null; }
  public String getNestedExceptionMessage() { return null; }
}
