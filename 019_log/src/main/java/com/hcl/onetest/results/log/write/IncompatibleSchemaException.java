package com.hcl.onetest.results.log.write;

/**
 * Thrown when a schema is registered again under the same coordinates with content that neither
 * contains nor extends the registered one.
 */
public class IncompatibleSchemaException extends RuntimeException {

  private static final long serialVersionUID = -3126642427618531071L;

  public IncompatibleSchemaException() {
    super("A schema with the same coordinates but incompatible content is already registered");
  }
}
