/*
 * Carries a list of column names and a key as an immutable request body that Jackson builds. A
 * missing column list becomes an empty read-only list, so getColumnNames never returns null, while
 * the key is kept exactly as given, even when null.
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
import javax.validation.constraints.NotNull;

public final class ColumnEncryptionBody {

	@JsonProperty("columnNames")
	@NotEmpty
	private final List<String> columnNames;

	@JsonProperty("key")
	@NotNull
	private final String key;

	@JsonCreator
	public ColumnEncryptionBody(@JsonProperty("columnNames") List<String> columnNames,@JsonProperty("key") String key) {
		if(columnNames != null) {
			// The wrapper is a read-only view over the caller's list, not a copy of it.
			this.columnNames = Collections.unmodifiableList(columnNames);
		} else {
			this.columnNames = Collections.unmodifiableList(new ArrayList<String>());
		}
		this.key = key;
	}

	/**
	 * A list of column names
	 */
	@Schema(description = "A list of column names")
	@Valid
	public List<String> getColumnNames() {
		return columnNames;
	}
	
	@Schema(description = "")
	public String getKey() {
		return key;
	}
}
