// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft;


public class WindowHandleNotFoundException extends com.bravoria.test.ft.RationalTestException {
  public WindowHandleNotFoundException() { super(); }
  public WindowHandleNotFoundException(String message) { super(message); }
  public WindowHandleNotFoundException(String message, Throwable cause) { super(message, cause); }
  public WindowHandleNotFoundException(Throwable cause) { super(cause); }
}
