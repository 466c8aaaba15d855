// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft;


public class ObjectNotInMapException extends com.bravoria.test.ft.RationalTestException {
  public ObjectNotInMapException() { super(); }
  public ObjectNotInMapException(String message) { super(message); }
  public ObjectNotInMapException(String message, Throwable cause) { super(message, cause); }
  public ObjectNotInMapException(Throwable cause) { super(cause); }
}
