/*
 * Holds three inputs for column operations as an immutable body that Jackson builds through the
 * annotated constructor: column names, column numbers and nested lists of cell values. Each absent
 * list is replaced with an empty read-only list, so no getter returns null. The @NotEmpty rules on
 * names and numbers only take effect when a bean validator runs.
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

public final class ColumnsList {

	@JsonProperty("columnNames")
	@NotEmpty
	private final List<String> columnNames;

	@JsonProperty("columnNumbers")
	@NotEmpty
	private final List<Integer> columnNumbers;

	@JsonProperty("valueLists")
	private final List<List<String>> valueLists;

	@JsonCreator
	public ColumnsList(@JsonProperty("columnNames") List<String> columnNames, @JsonProperty("columnNumbers") List<Integer> columnNumbers, @JsonProperty("valueLists") List<List<String>> valueLists) {
		if(columnNames != null) {
			// Read-only view over the given list; the list itself is not copied.
			this.columnNames = Collections.unmodifiableList(columnNames);
		} else {
			this.columnNames = Collections.unmodifiableList(new ArrayList<String>());
		}
		if(columnNumbers != null) {
			this.columnNumbers = Collections.unmodifiableList(columnNumbers);
		} else {
			this.columnNumbers = Collections.unmodifiableList(new ArrayList<Integer>());
		}
		// Each inner list is wrapped on its own, so callers can change neither the outer list nor
		// any list of values inside it. A null inner list would make unmodifiableList throw
		// NullPointerException.
		if(valueLists != null) {
			List<List<String>> valueListsImmutable = new ArrayList<List<String>>();
			for(List<String> cellValueList : valueLists) {
				valueListsImmutable.add(Collections.unmodifiableList(cellValueList));
			}
			this.valueLists = Collections.unmodifiableList(valueListsImmutable);
		} else {
			this.valueLists = Collections.unmodifiableList(new ArrayList<List<String>>());
		}
	}

	/**
	 * A list of column names
	 */
	@Schema(description = "A list of column names")
	@Valid
	public List<String> getColumnNames() {
		return columnNames;
	}

	/**
	 * A list of column numbers
	 */
	@Schema(description = "A list of column numbers")
	@Valid
	public List<Integer> getColumnNumbers() {
		return columnNumbers;
	}

	/**
	 * A list of cell value lists
	 */
	@Schema(description = "A list of cell value lists")
	@Valid
	public List<List<String>> getValueLists() {
		return valueLists;
	}
}
