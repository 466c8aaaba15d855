package com.hcl.onetest.common.api.i18n;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Collections;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

/**
 * Plain-jane Jackson-friendly implementation of a {@link ParameterizedMessage}.
 *
 */
final class DefaultParameterizedMessage implements ParameterizedMessage
{
  private final String id;
  private final String type;
  private final String message;
  private final Map<String, String> params;

  /**
   * Creates a basic, non-null message.
   *
   * @param id      The ID (or <tt>null</tt> if none).
   * @param type    The message type (or <tt>null</tt> if not specified).
   * @param message The default text.
   * @param params  The message parameters.
   */
  @JsonCreator
  DefaultParameterizedMessage(
      @JsonProperty("id") final String id,
      @JsonProperty(value = "type", required = false) final String type,
      @JsonProperty("defaultMessage") final String message,
      @JsonProperty("parameters") final Map<String, String> params)
  {
    this.id = id;
    // A null type is stored as "", so type() never returns null and "type" drops out of the JSON
    // through NON_EMPTY.
    this.type = Objects.toString(type, "");
    this.message = message;
    // The map is kept as given, not copied, so later changes by the caller show through; a null
    // map is stored as an empty one.
    this.params = params == null ? Collections.emptyMap() : params;
  }

  @Override
  @JsonGetter("id")
  @NotNull
  public Optional<@NotBlank String> id()
  {
    return Optional.ofNullable(id);
  }

  @Override
  @JsonGetter("defaultMessage")
  public String defaultMessage()
  {
    return message;
  }

  @Override
  @JsonGetter("parameters")
  public Map<String, String> parameters()
  {
    // A read-only view over the stored map, so callers cannot change the message through it.
    return Collections.unmodifiableMap(params);
  }

  /**
   * Gets the type.
   *
   * {@inheritDoc}
   */
  @Override
  @NotNull
  @JsonInclude(value = JsonInclude.Include.NON_EMPTY)
  @JsonGetter("type")
  public String type()
  {
    return type;
  }

  @Override
  public int hashCode()
  {
    // Hashes the raw id field while equals compares id() Optionals; both wrap the same value, so
    // equal objects still hash alike.
    return Objects.hash(id, message, params, type);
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
    // The class check above already ensures obj is this class, so this cast cannot fail.
    final var other = (ParameterizedMessage) obj;
    return Objects.equals(id(), other.id()) &&
        Objects.equals(defaultMessage(), other.defaultMessage()) &&
        Objects.equals(parameters(), other.parameters()) &&
        Objects.equals(type(), other.type());
  }

}
