/*
 * Unchecked exception that carries only a message, so callers need not declare it.
 */
package com.hcl.onetest.results.log.query;

public class UnprocessableQueryException extends RuntimeException {

   private static final long serialVersionUID = -1460711498731420026L;

   public UnprocessableQueryException(String message) {
      super(message);
   }
}
