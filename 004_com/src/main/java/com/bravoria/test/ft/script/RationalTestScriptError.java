// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.script;


public class RationalTestScriptError extends com.bravoria.test.ft.RationalTestError {
  public RationalTestScriptError() { super(); }
  public RationalTestScriptError(String message) { super(message); }
  public RationalTestScriptError(String message, Throwable cause) { super(message, cause); }
  public RationalTestScriptError(Throwable cause) { super(cause); }
  public RationalTestScriptError(String a0, String a1, String a2, int a3, String a4) { super(String.valueOf(a0)); }
  public Object getScriptName() { return null; }
  public String getErrorName() { return null; }
  public String getStackTraceString() { return null; }
}
