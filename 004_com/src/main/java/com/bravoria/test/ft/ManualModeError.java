// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft;


public class ManualModeError extends com.bravoria.test.ft.RationalTestError {
  public ManualModeError() { super(); }
  public ManualModeError(String message) { super(message); }
  public ManualModeError(String message, Throwable cause) { super(message, cause); }
  public ManualModeError(Throwable cause) { super(cause); }
  public Throwable getRealException() { return null; }
  public String getStackTraceString() { return null; }
}
