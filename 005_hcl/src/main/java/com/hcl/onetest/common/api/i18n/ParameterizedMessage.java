package com.hcl.onetest.common.api.i18n;

import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

/**
 * Represents the structure of a user-facing string type with optional ID and parameters.
 *
 * <p>
 * {@link #parameters()} gives the values used to interpolate the message. These are returned as a map, meaning that
 * any ordering of the parameters is a function of the map implementation, if applicable. It is up to sub-types to
 * define positional / named interpolation rules. The value type here is a {@code String} because it is the most
 * flexible type and it can still represent numerical indices or easily be decomposed into something like a nested
 * key-value structure.
 * </p>
 *
 * @see #defaultMessage()
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.EXISTING_PROPERTY, property = ParameterizedMessage.TYPE_PROP_NAME, visible = true, defaultImpl = DefaultParameterizedMessage.class)
@JsonInclude(value = JsonInclude.Include.NON_ABSENT)
public interface ParameterizedMessage
{
  /**
   * Property name Jackson uses to pick the implementation class; unknown or absent types
   * deserialize as DefaultParameterizedMessage.
   */
  String TYPE_PROP_NAME = "type";

  /**
   * Gets the optional ID of the message.
   *
   * @return a present optional for non-empty IDs, empty optional for blank / {@code null} values.
   */
  @JsonGetter("id")
  @JsonSerialize(converter = OptionalConverter.class)
  @NotNull
  Optional<@NotBlank String> id();

  /**
   * The default text with which to translate the message.
   */
  @NotNull
  @JsonGetter("defaultMessage")
  String defaultMessage();

  /**
   * The parameters to use when interpolating the text of the message.
   */
  @JsonGetter("parameters")
  @NotNull
  Map<String, String> parameters();

  /**
   * The message type, if present.
   * <p>
   * The type allows implementations and consumers to discriminate between message types or define specialized /
   * structured handling of the data.
   * </p>
   * <p>
   * The JSON representation of this object ignores the {@code null} type values, but it's less clear for the Java
   * representation so return "" instead.
   * </p>
   */
  @NotNull
  @JsonGetter("type")
  default String type()
  {
    // Empty rather than null, so callers compare types without a null check.
    return "";
  }

  /**
   * True if both objects have the same ID, message, type and parameters.
   *
   * @param a A message.
   * @param b Another message.
   */
  static boolean areEqual(final ParameterizedMessage a, final ParameterizedMessage b)
  {
    if (a == b) {
      return true;
    }
    // a is assumed non-null; a null a with a non-null b throws.
    if (b == null) {
      return false;
    }
    return
        Objects.equals(a.id(), b.id()) &&
            Objects.equals(a.defaultMessage(), b.defaultMessage()) &&
            Objects.equals(a.type(), b.type()) &&
            Objects.equals(a.parameters(), b.parameters());
  }
}
