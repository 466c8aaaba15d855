// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft;


public class WrappedException extends com.bravoria.test.ft.RationalTestException {
  public WrappedException() { super(); }
  public WrappedException(String message) { super(message); }
  public WrappedException(String message, Throwable cause) { super(message, cause); }
  public WrappedException(Throwable cause) { super(cause); }
  public static Object throwException(Object a0) { return null; }
}
