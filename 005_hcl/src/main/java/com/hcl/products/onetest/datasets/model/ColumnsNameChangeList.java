/*
 * Pairs a list of existing column names with a list of replacement names for a rename request.
 * Both lists are stored read-only in the order given, and both default to empty when absent. The
 * @NotEmpty rules are enforced only by a validator, not by the constructor.
 */
package com.hcl.products.onetest.datasets.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.validation.Valid;
import javax.validation.constraints.NotEmpty;

public final class ColumnsNameChangeList {

	@JsonProperty("oldColumnNames")
	@NotEmpty
	private final List<String> oldColumnNames;

	@JsonProperty("newColumnNames")
	@NotEmpty
	private final List<String> newColumnNames;

	@JsonCreator
	public ColumnsNameChangeList(@JsonProperty("oldColumnNames") List<String> oldColumnNames, @JsonProperty("newColumnNames") List<String> newColumnNames) {
		if(oldColumnNames != null) {
			// A null list from JSON becomes an empty list rather than null, so callers can iterate
			// either getter without a null check.
			this.oldColumnNames = Collections.unmodifiableList(oldColumnNames);
		} else {
			this.oldColumnNames = Collections.unmodifiableList(new ArrayList<String>());
		}
		if(newColumnNames != null) {
			this.newColumnNames = Collections.unmodifiableList(newColumnNames);
		} else {
			this.newColumnNames = Collections.unmodifiableList(new ArrayList<String>());
		}
	}

	/**
	 * A list of the column names to change
	 */
	@Schema(description = "A list of the column names to change")
	@Valid
	public List<String> getOldColumnNames() {
		return oldColumnNames;
	}

	/**
	 * A list of new column names
	 */
	@Schema(description = "A list of new column names")
	@Valid
	public List<String> getNewColumnNames() {
		return newColumnNames;
	}
}
