// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft;


public class RationalTestRemoteException extends com.bravoria.test.ft.RationalTestException {
  public RationalTestRemoteException() { super(); }
  public RationalTestRemoteException(String message) { super(message); }
  public RationalTestRemoteException(String message, Throwable cause) { super(message, cause); }
  public RationalTestRemoteException(Throwable cause) { super(cause); }
  public String getNestedExceptionMessage() { return null; }
}
