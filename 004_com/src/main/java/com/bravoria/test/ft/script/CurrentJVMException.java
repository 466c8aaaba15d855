package com.bravoria.test.ft.script;


public class CurrentJVMException extends com.bravoria.test.ft.RationalTestException {
  private static final long serialVersionUID = 1L;
  public CurrentJVMException() { super(); }
  public CurrentJVMException(String message) { super(message); }
  public CurrentJVMException(String message, Throwable cause) { super(message, cause); }
  public CurrentJVMException(Throwable cause) { super(cause); }
}
