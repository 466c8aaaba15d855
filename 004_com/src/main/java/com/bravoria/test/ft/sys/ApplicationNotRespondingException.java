package com.bravoria.test.ft.sys;


public class ApplicationNotRespondingException extends com.bravoria.test.ft.RationalTestException {
  private static final long serialVersionUID = 1L;
  public ApplicationNotRespondingException() { super(); }
  public ApplicationNotRespondingException(String message) { super(message); }
  public ApplicationNotRespondingException(String message, Throwable cause) { super(message, cause); }
  public ApplicationNotRespondingException(Throwable cause) { super(cause); }
}
