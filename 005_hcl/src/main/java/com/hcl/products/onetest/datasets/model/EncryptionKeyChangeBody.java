/*
 * Request body holding the current encryption key and the key that should replace it.
 */
package com.hcl.products.onetest.datasets.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import javax.validation.constraints.NotBlank;

public final class EncryptionKeyChangeBody {

    @JsonProperty("oldKey")
    @NotBlank
    private final String oldKey;

    @JsonProperty("newKey")
    @NotBlank
    private final String newKey;

    @JsonCreator
    public EncryptionKeyChangeBody(
        @JsonProperty("oldKey") String oldKey,
        @JsonProperty("newKey") String newKey
    ) {
        this.oldKey = oldKey;
        this.newKey = newKey;
    }

    @Schema(description = "The current encryption key")
    public String getOldKey() {
        return oldKey;
    }

    @Schema(description = "The new encryption key")
    public String getNewKey() {
        return newKey;
    }

}
