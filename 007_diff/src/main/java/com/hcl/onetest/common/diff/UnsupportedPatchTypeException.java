/*
 * Subtype of BadPatchException carrying a message and optional cause, so any BadPatchException
 * handler catches it.
 */
package com.hcl.onetest.common.diff;

public class UnsupportedPatchTypeException extends BadPatchException {
  private static final long serialVersionUID = 1L;

  public UnsupportedPatchTypeException(String msg) {
    super(msg);
  }

  public UnsupportedPatchTypeException(String msg, Throwable cause) {
    super(msg, cause);
  }
}
