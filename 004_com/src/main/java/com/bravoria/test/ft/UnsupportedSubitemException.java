// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft;


public class UnsupportedSubitemException extends com.bravoria.test.ft.RationalTestException {
  public UnsupportedSubitemException() { super(); }
  public UnsupportedSubitemException(String message) { super(message); }
  public UnsupportedSubitemException(String message, Throwable cause) { super(message, cause); }
  public UnsupportedSubitemException(Throwable cause) { super(cause); }
  public UnsupportedSubitemException(Object a0) { super(String.valueOf(a0)); }
}
