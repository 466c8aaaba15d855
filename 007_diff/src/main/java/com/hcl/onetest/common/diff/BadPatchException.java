/*
 * Checked exception thrown by the patch-applying methods when a patch cannot be applied; the more
 * specific patch exceptions extend it.
 */
package com.hcl.onetest.common.diff;

public class BadPatchException extends Exception {
  private static final long serialVersionUID = 1L;

  public BadPatchException(String msg) {
    super(msg);
  }

  public BadPatchException(String msg, Throwable cause) {
    super(msg, cause);
  }
}
