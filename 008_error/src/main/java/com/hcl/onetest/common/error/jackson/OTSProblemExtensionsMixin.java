/*
 * Declares the Jackson mapping for the default OTSProblemExtensions: the creator reads error-id
 * and retry, and the two getters write them under the same names.
 */
package com.hcl.onetest.common.error.jackson;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.hcl.onetest.common.error.OTSProblemExtensions;
import com.hcl.onetest.common.error.RetrySpec;

import javax.annotation.Nullable;
import javax.validation.constraints.NotNull;

@SuppressWarnings("unused")
public class OTSProblemExtensionsMixin extends OTSProblemExtensions.DefaultOTSProblemExtensions {

    /**
     * Jackson does not enforce the NotNull on retry itself, and error-id may be absent.
     */
    @JsonCreator
    public OTSProblemExtensionsMixin(final @Nullable @JsonProperty("error-id") String errorID,
                                     final @NotNull @JsonProperty("retry") RetrySpec retry) {
        // The superclass takes retry first and errorID second, the reverse of the JSON parameter
        // order.
        super(retry, errorID);
    }

    @Override
    @JsonGetter("error-id")
    public String errorID() {
        return super.errorID();
    }

    @Override
    @JsonGetter("retry")
    public RetrySpec retry() {
        return super.retry();
    }
}
