// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft;


public class UserStoppedScriptError extends com.bravoria.test.ft.RationalTestError {
  public UserStoppedScriptError() { super(); }
  public UserStoppedScriptError(String message) { super(message); }
  public UserStoppedScriptError(String message, Throwable cause) { super(message, cause); }
  public UserStoppedScriptError(Throwable cause) { super(cause); }
  public String getClassName() { return null; }
}
