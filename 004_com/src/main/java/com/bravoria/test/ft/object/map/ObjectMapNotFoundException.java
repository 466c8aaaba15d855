// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.object.map;


public class ObjectMapNotFoundException extends com.bravoria.test.ft.RationalTestException {
  public ObjectMapNotFoundException() { super(); }
  public ObjectMapNotFoundException(String message) { super(message); }
  public ObjectMapNotFoundException(String message, Throwable cause) { super(message, cause); }
  public ObjectMapNotFoundException(Throwable cause) { super(cause); }
}
