/*
 * Unchecked exception thrown when no shared element is known under the given id.
 */
package com.hcl.onetest.results.log;

public class ElementNotSharedException extends RuntimeException {

  private static final long serialVersionUID = 8856175089768865081L;

  public ElementNotSharedException(String elementId) {
    super("Shared element with id `" + elementId + "` does not exists");
  }
}
