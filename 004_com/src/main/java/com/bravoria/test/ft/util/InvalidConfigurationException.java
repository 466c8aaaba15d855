package com.bravoria.test.ft.util;


public class InvalidConfigurationException extends com.bravoria.test.ft.RationalTestException {
  private static final long serialVersionUID = 1L;
  public InvalidConfigurationException() { super(); }
  public InvalidConfigurationException(String message) { super(message); }
  public InvalidConfigurationException(String message, Throwable cause) { super(message, cause); }
  public InvalidConfigurationException(Throwable cause) { super(cause); }
}
