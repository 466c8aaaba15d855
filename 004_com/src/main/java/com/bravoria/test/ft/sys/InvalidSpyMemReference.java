package com.bravoria.test.ft.sys;


public class InvalidSpyMemReference extends com.bravoria.test.ft.RationalTestException {
  private static final long serialVersionUID = 1L;
  public InvalidSpyMemReference() { super(); }
  public InvalidSpyMemReference(String message) { super(message); }
  public InvalidSpyMemReference(String message, Throwable cause) { super(message, cause); }
  public InvalidSpyMemReference(Throwable cause) { super(cause); }
}
