/*
 * Declares the Jackson mapping for OTSThrowableProblem, an exception carried as a problem
 * document. The creator rebuilds a Problem from the standard fields, joins it with the extensions
 * through OTSProblem.from and hands that to the superclass. The Throwable accessors are overridden
 * and ignored, so the JSON holds only problem fields and extensions.
 */
package com.hcl.onetest.common.error.jackson;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.hcl.onetest.common.error.OTSProblem;
import com.hcl.onetest.common.error.OTSProblemExtensions;
import com.hcl.onetest.common.error.OTSThrowableProblem;

import java.net.URI;
import java.util.Map;

import javax.annotation.Nullable;

import org.zalando.problem.Problem;
import org.zalando.problem.StatusType;

/**
 * Throwable exposes getSuppressed, which would otherwise appear as a suppressed property.
 */
@SuppressWarnings("unused")
@JsonIgnoreProperties({"suppressed"})
public class OTSThrowableProblemMixin extends OTSThrowableProblem {

    // Parameter order differs from DefaultOTSProblemMixin; Jackson matches by property name, so
    // this order does not affect the JSON.
    @JsonCreator
    OTSThrowableProblemMixin(
        final @Nullable @JsonProperty(value = "type") URI type,
        final @Nullable @JsonProperty(value = "title") String title,
        final @Nullable @JsonProperty(value = "status") StatusType status,
        final @Nullable @JsonProperty(value = "detail") String detail,
        final @Nullable @JsonProperty(value = "instance") URI instance,
        final @Nullable @JsonProperty(value = DefaultOTSProblemMixin.EXTENSIONS_PROPERTY_NAME) OTSProblemExtensions extensions) {
        // The standard fields go through Problem.builder, so the superclass receives one combined
        // problem rather than separate values.
        super(OTSProblem.from(Problem.builder()
            .withType(type)
            .withTitle(title)
            .withStatus(status)
            .withDetail(detail)
            .withInstance(instance).build(), extensions));
    }

    // Returning null and ignoring the property keeps cause chains out of both the JSON and the
    // instances this class produces.
    @Override
    @JsonIgnore
    public Throwable getCause() {
        return null;
    }

    // Message accessors also return null for instances of this class.
    @Override
    @JsonIgnore
    public String getMessage() {
        return null;
    }

    @Override
    @JsonIgnore
    public String getLocalizedMessage() {
        return null;
    }

    // An empty array rather than null, so callers that loop over the trace need no null check.
    @Override
    @JsonIgnore
    public StackTraceElement[] getStackTrace() {
        return new StackTraceElement[0];
    }

    // Parameters are dropped here, matching the parameters exclusion on DefaultOTSProblemMixin.
    @Override
    @JsonIgnore
    public Map<String, Object> getParameters() {
        return null;
    }

    // Writes extensions under the key the creator reads, so a serialized throwable problem is read
    // back with its extensions.
    @Override
    @JsonGetter(DefaultOTSProblemMixin.EXTENSIONS_PROPERTY_NAME)
    public OTSProblemExtensions extensions() {
        return super.extensions();
    }
}
