/*
 * Models a user-facing description (default message, string parameters and a type name) that
 * Jackson reads and writes polymorphically. The "type" property picks the implementation:
 * registered subtypes such as I18NextDescription are matched by name, and any other or missing
 * value falls back to DefaultUIDescription, which keeps the type string as it was read.
 */
package com.hcl.onetest.common.event.onetest;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.util.Collections;
import java.util.Map;
import java.util.Objects;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

/**
 * Because the type property is visible, Jackson also passes "type" to the creator, so the fallback
 * class can record whatever name arrived instead of losing it.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, property = UIDescription.TYPE_PROP_NAME, visible = true, defaultImpl = UIDescription.DefaultUIDescription.class)
@JsonSubTypes(value = {
        @JsonSubTypes.Type(value = I18NextDescription.class)
})
public interface UIDescription {
    final String TYPE_PROP_NAME = "type";

    @JsonGetter("defaultMessage")
    @NotNull
    String defaultMessage();

    @JsonGetter("parameters")
    @NotNull
    Map<String, String> parameters();

    @JsonGetter("type")
    @NotBlank
    String type();

    static final class DefaultUIDescription implements UIDescription {
        private final String type;
        private final String message;
        private final Map<String, String> params;

        @JsonCreator
        DefaultUIDescription(
            @JsonProperty("type") final String type,
            @JsonProperty("defaultMessage") final String message,
            @JsonProperty("parameters") final Map<String, String> params
        ) {
            this.type = type;
            this.message = message;
            this.params = params;
        }

        @Override
        public String defaultMessage() {
            return message;
        }

        @Override
        public Map<String, String> parameters() {
            // A null map becomes an empty map so callers always get a non-null result. Otherwise
            // callers get a read-only view of the stored map.
            return params == null ? Collections.emptyMap() : Collections.unmodifiableMap(params);
        }

        @Override
        @NotBlank
        public String type() {
            return type;
        }

        @Override
        public int hashCode() {
            // Uses the same three fields as equals, so equal instances hash alike.
            return Objects.hash(message, params, type);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            DefaultUIDescription other = (DefaultUIDescription) obj;
            // Compares the stored map, so a null map and an empty map are not equal here, even
            // though parameters() returns an empty map for both.
            return Objects.equals(message, other.message) &&
                    Objects.equals(params, other.params) &&
                    Objects.equals(type, other.type);
        }
    }
}
