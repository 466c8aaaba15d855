// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft;


public class ObjectNotFoundException extends com.bravoria.test.ft.RationalTestException {
  public ObjectNotFoundException() { super(); }
  public ObjectNotFoundException(String message) { super(message); }
  public ObjectNotFoundException(String message, Throwable cause) { super(message, cause); }
  public ObjectNotFoundException(Throwable cause) { super(cause); }
}
