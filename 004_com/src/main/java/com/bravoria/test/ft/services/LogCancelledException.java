/*
 * A LogException subtype that carries nothing beyond an optional message.
 */
package com.bravoria.test.ft.services;

public class LogCancelledException extends LogException {

  private static final long serialVersionUID = 1L;

  public LogCancelledException() {
    super();
  }

  public LogCancelledException(String message) {
    super(message);
  }
}
