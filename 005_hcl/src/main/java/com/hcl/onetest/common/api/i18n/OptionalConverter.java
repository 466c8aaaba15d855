package com.hcl.onetest.common.api.i18n;

import com.fasterxml.jackson.databind.util.StdConverter;

import java.util.Optional;

/**
 * Writes an {@link Optional} as its value, or {@code null} when it is empty.
 */
public class OptionalConverter extends StdConverter<Optional<?>, Object>
{
  @Override
  public Object convert(final Optional<?> value)
  {
    return value == null ? null : value.orElse(null);
  }
}
