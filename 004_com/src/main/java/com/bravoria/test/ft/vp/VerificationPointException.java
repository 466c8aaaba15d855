package com.bravoria.test.ft.vp;


public class VerificationPointException extends com.bravoria.test.ft.RationalTestException {
  private static final long serialVersionUID = 1L;
  public VerificationPointException() { super(); }
  public VerificationPointException(String message) { super(message); }
  public VerificationPointException(String message, Throwable cause) { super(message, cause); }
  public VerificationPointException(Throwable cause) { super(cause); }
}
