package com.bravoria.test.ft;


public class NoSuchRegistryKeyException extends com.bravoria.test.ft.RationalTestException {
  private static final long serialVersionUID = 1L;
  public NoSuchRegistryKeyException() { super(); }
  public NoSuchRegistryKeyException(String message) { super(message); }
  public NoSuchRegistryKeyException(String message, Throwable cause) { super(message, cause); }
  public NoSuchRegistryKeyException(Throwable cause) { super(cause); }
}
