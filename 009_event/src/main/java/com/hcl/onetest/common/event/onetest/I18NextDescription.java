package com.hcl.onetest.common.event.onetest;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeName;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javax.validation.constraints.NotNull;

/**
 * A description whose default message holds i18next named parameters of the form
 * '{{name}}', filled from {@link #parameters()}.
 */
@JsonTypeName(I18NextDescription.TYPE)
// the type is fixed: the "type" property picks this class and is not read again
@JsonIgnoreProperties(value = UIDescription.TYPE_PROP_NAME, allowGetters = true)
public final class I18NextDescription implements UIDescription {
    public static final String TYPE = "i18next";

    private final String message;
    private final Map<String, String> params;

    @JsonCreator
    public I18NextDescription(
        @JsonProperty("defaultMessage") @NotNull final String message,
        @JsonProperty("parameters") final Map<String, String> params
    ) {
        this.message = Objects.requireNonNull(message, "message must not be null");
        this.params = params == null ? Collections.emptyMap() : new HashMap<>(params);
    }

    @Override
    public String defaultMessage() {
        return message;
    }

    @Override
    public Map<String, String> parameters() {
        return Collections.unmodifiableMap(params);
    }

    @Override
    public String type() {
        return TYPE;
    }

    @Override
    public int hashCode() {
        return Objects.hash(message, params);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        I18NextDescription other = (I18NextDescription) obj;
        return Objects.equals(message, other.message) && Objects.equals(params, other.params);
    }
}
