/*
 * Subtype of BadPatchException, so a handler for BadPatchException also catches it; the message
 * and optional cause pass straight through.
 */
package com.hcl.onetest.common.diff;

public class DangerousPatchException extends BadPatchException {
  private static final long serialVersionUID = 1L;

  public DangerousPatchException(String msg) {
    super(msg);
  }

  public DangerousPatchException(String msg, Throwable cause) {
    super(msg, cause);
  }
}
