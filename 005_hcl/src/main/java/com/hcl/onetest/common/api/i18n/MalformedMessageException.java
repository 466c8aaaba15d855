package com.hcl.onetest.common.api.i18n;

/**
 * Thrown when a message does not conform to the rules of its type, e.g. unknown or missing
 * parameters.
 */
public class MalformedMessageException extends IllegalArgumentException
{
  private static final long serialVersionUID = 1L;

  public MalformedMessageException(final String message)
  {
    super(message);
  }
}
