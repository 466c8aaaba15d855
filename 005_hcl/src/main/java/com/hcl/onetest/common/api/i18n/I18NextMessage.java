/*
 * Builds messages whose placeholders are written as {{name}} and turns them into text. Every
 * constructor passes through the four-argument one, which hands the data to the parent class and
 * then checks it against the {{ and }} markers. interpolate swaps each {{key}} for its value. The
 * positional factories turn argument lists into numbered keys.
 */
package com.hcl.onetest.common.api.i18n;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javax.validation.constraints.NotNull;

/**
 * Default text for translation is provided in the message itself. Data substitutions (if any) are represented with
 * named parameters of the form '{{simpleParam}}'.
 *
 * @see #interpolate()
 */
public class I18NextMessage extends InterpolatingMessage
{
  public static final String PARAM_OPEN = "{{";
  public static final String PARAM_CLOSE = "}}";
  public static final String DEFAULT_TYPE = "i18next";

  public I18NextMessage(final String id, final String msg)
  {
    this(id, msg, Collections.emptyMap());
  }

  public I18NextMessage(final String id, @NotNull final String msg,
      @NotNull final Map<String, String> params)
  {
    this(id, DEFAULT_TYPE, msg, params);
  }

  public I18NextMessage(final String id, final String type, @NotNull final String msg,
      @NotNull final Map<String, String> params)
  {
    super(id, type, msg, params);
    // With unused parameters allowed and missing ones not treated as errors, only the null checks
    // and the ban on whitespace in parameter names run here.
    validate(PARAM_OPEN, PARAM_CLOSE, true, false);
  }

  @NotNull
  public String interpolate()
  {
    return super.interpolate(PARAM_OPEN, PARAM_CLOSE);
  }

  @NotNull
  public static I18NextMessage positional(@NotNull final String message, final Object... params)
  {
    return positional(null, message, params);
  }

  @NotNull
  public static I18NextMessage positional(final String id, @NotNull final String message, final Object... params)
  {
    Objects.requireNonNull(message, "message must not be null");
    // A null or empty argument array yields a message with an empty parameter map.
    if (params == null || params.length < 1) {
      return new I18NextMessage(id, message);
    }
    final var m = new HashMap<String, String>(params.length);
    for (var i = 0; i < params.length; ++i) {
      // For example, positional("{{0}} of {{1}}", 3, null) stores {"0":"3","1":"null"}, so
      // interpolate gives "3 of null".
      m.put(Integer.toString(i), Objects.toString(params[i]));
    }
    return new I18NextMessage(id, message, m);
  }

  @Override
  public int hashCode()
  {
    return super.hashCode();
  }

  @Override
  public boolean equals(final Object obj)
  {
    if (this == obj) {
      return true;
    }
    if (obj == null || getClass() != obj.getClass()) {
      return false;
    }
    // The class check above means an instance of a subclass never equals a plain I18NextMessage,
    // even with the same fields.
    return ParameterizedMessage.areEqual(this, (I18NextMessage) obj);
  }

}
