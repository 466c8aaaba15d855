package com.bravoria.test.ft;


public class VpSkipOperationException extends com.bravoria.test.ft.RationalTestException {
  private static final long serialVersionUID = 1L;
  public VpSkipOperationException() { super(); }
  public VpSkipOperationException(String message) { super(message); }
  public VpSkipOperationException(String message, Throwable cause) { super(message, cause); }
  public VpSkipOperationException(Throwable cause) { super(cause); }
}
