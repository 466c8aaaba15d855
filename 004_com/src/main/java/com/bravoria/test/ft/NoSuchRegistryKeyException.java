// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft;


public class NoSuchRegistryKeyException extends com.bravoria.test.ft.RationalTestException {
  public NoSuchRegistryKeyException() { super(); }
  public NoSuchRegistryKeyException(String message) { super(message); }
  public NoSuchRegistryKeyException(String message, Throwable cause) { super(message, cause); }
  public NoSuchRegistryKeyException(Throwable cause) { super(cause); }
}
