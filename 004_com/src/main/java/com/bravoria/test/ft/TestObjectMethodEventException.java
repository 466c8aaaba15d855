// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft;


public class TestObjectMethodEventException extends com.bravoria.test.ft.RationalTestException {
  public TestObjectMethodEventException() { super(); }
  public TestObjectMethodEventException(String message) { super(message); }
  public TestObjectMethodEventException(String message, Throwable cause) { super(message, cause); }
  public TestObjectMethodEventException(Throwable cause) { super(cause); }
}
