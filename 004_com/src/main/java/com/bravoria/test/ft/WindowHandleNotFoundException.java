package com.bravoria.test.ft;


public class WindowHandleNotFoundException extends com.bravoria.test.ft.RationalTestException {
  private static final long serialVersionUID = 1L;
  public WindowHandleNotFoundException() { super(); }
  public WindowHandleNotFoundException(String message) { super(message); }
  public WindowHandleNotFoundException(String message, Throwable cause) { super(message, cause); }
  public WindowHandleNotFoundException(Throwable cause) { super(cause); }
}
