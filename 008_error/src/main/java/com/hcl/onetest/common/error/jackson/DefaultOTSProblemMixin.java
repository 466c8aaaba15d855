/*
 * Declares the Jackson mapping for DefaultOTSProblem. The annotated constructor builds a problem
 * from type, title, detail, instance, status and an extensions object read under the
 * X-OneTest-Server key, and the getter writes extensions back under that same key.
 */
package com.hcl.onetest.common.error.jackson;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.hcl.onetest.common.error.DefaultOTSProblem;
import com.hcl.onetest.common.error.OTSProblemExtensions;

import java.net.URI;

import javax.annotation.Nullable;

import org.zalando.problem.StatusType;

/**
 * The parameters property is ignored, so it is neither written nor read.
 */
@SuppressWarnings("unused")
@JsonIgnoreProperties(value = {"parameters"})
public class DefaultOTSProblemMixin extends DefaultOTSProblem {

    // OTSThrowableProblemMixin uses the same key, so both problem shapes carry extensions under
    // one JSON name.
    public static final String EXTENSIONS_PROPERTY_NAME = "X-OneTest-Server";

    // Every property is nullable, so a missing key arrives as null and is passed to the
    // superclass.
    @JsonCreator
    public DefaultOTSProblemMixin(
        final @Nullable @JsonProperty(value = "type") URI type,
        final @Nullable @JsonProperty(value = "title") String title,
        final @Nullable @JsonProperty(value = "detail") String detail,
        final @Nullable @JsonProperty(value = "instance") URI instance,
        final @Nullable @JsonProperty(value = "status") StatusType status,
        final @Nullable @JsonProperty(value = EXTENSIONS_PROPERTY_NAME) OTSProblemExtensions extensions) {
        super(type, title, detail, instance, status, extensions);
    }

    // Matches the creator's property name, so written output can be read back by the constructor
    // above.
    @JsonGetter(EXTENSIONS_PROPERTY_NAME)
    @Override
    public OTSProblemExtensions extensions() {
        return super.extensions();
    }
}
