/*
 * Wraps a list of Cursor objects under the JSON key data as an immutable response body.
 */
package com.hcl.products.onetest.datasets.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Collections;
import java.util.List;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

public final class CursorList {

	@JsonProperty("data")
	@NotNull
	@Valid
	private final List<Cursor> data;

	@JsonCreator
	public CursorList(@JsonProperty("data") List<Cursor> data) {
		// There is no empty-list fallback here: a null data list makes unmodifiableList throw
		// NullPointerException during construction.
		this.data = Collections.unmodifiableList(data);
	}

	@Schema(description = "")
	@Valid
	public List<Cursor> getData() {
		return data;
	}
}
