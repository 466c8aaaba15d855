// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.util;


public class InvalidConfigurationException extends com.bravoria.test.ft.RationalTestException {
  public InvalidConfigurationException() { super(); }
  public InvalidConfigurationException(String message) { super(message); }
  public InvalidConfigurationException(String message, Throwable cause) { super(message, cause); }
  public InvalidConfigurationException(Throwable cause) { super(cause); }
}
