// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.sys;


public class ApplicationNotRespondingException extends com.bravoria.test.ft.RationalTestException {
  public ApplicationNotRespondingException() { super(); }
  public ApplicationNotRespondingException(String message) { super(message); }
  public ApplicationNotRespondingException(String message, Throwable cause) { super(message, cause); }
  public ApplicationNotRespondingException(Throwable cause) { super(cause); }
}
