// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft;


public class RationalTestManualModeError extends com.bravoria.test.ft.RationalTestError {
  public RationalTestManualModeError() { super(); }
  public RationalTestManualModeError(String message) { super(message); }
  public RationalTestManualModeError(String message, Throwable cause) { super(message, cause); }
  public RationalTestManualModeError(Throwable cause) { super(cause); }
  public RationalTestManualModeError(Throwable a0, String a1, String a2, String a3, int a4, String a5) { super(String.valueOf(a0)); }
  public String getErrorName() { return null; }
  public String getStackTraceString() { return null; }
}
