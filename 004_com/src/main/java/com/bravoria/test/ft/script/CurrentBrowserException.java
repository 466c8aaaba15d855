package com.bravoria.test.ft.script;


public class CurrentBrowserException extends com.bravoria.test.ft.RationalTestException {
  private static final long serialVersionUID = 1L;
  public CurrentBrowserException() { super(); }
  public CurrentBrowserException(String message) { super(message); }
  public CurrentBrowserException(String message, Throwable cause) { super(message, cause); }
  public CurrentBrowserException(Throwable cause) { super(cause); }
}
