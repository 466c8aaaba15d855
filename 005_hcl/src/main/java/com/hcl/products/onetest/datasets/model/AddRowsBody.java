package com.hcl.products.onetest.datasets.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

public final class AddRowsBody {

	@NotNull
	@JsonProperty("index")
	private final Integer index;

	@JsonProperty("rowContent")
	private final List<List<String>> rowContent;

	@JsonProperty("diffColumns")
	private Integer diffColumns;

	public AddRowsBody(@JsonProperty("index") Integer index, @JsonProperty("rowContent") List<List<String>> rowContent) {
		// diffColumns is passed as null here, so the main constructor stores 0 for it.
		this(index, null, rowContent);
	}

	@JsonCreator
	public AddRowsBody(@JsonProperty("index") Integer index, @JsonProperty("diffColumns") Integer diffColumns, @JsonProperty("rowContent") List<List<String>> rowContent) {
		this.index = index;
		// A missing diffColumns is stored as 0, so the getter returns 0 rather than null until
		// setDiffColumns is called.
		this.diffColumns = (diffColumns != null) ? diffColumns : 0;
		if(rowContent != null) {
			// Each inner row is wrapped as unmodifiable and the outer list is rebuilt, so neither
			// level can be changed through this object. A null inner row makes unmodifiableList
			// throw a NullPointerException.
			List<List<String>> rowContentImmutable = new ArrayList<List<String>>();
			for(List<String> cellValueList : rowContent) {
				rowContentImmutable.add(Collections.unmodifiableList(cellValueList));
			}
			this.rowContent = Collections.unmodifiableList(rowContentImmutable);
		} else {
			// A missing rowContent becomes an empty unmodifiable list, so getRowContent never
			// returns null.
			this.rowContent = Collections.unmodifiableList(new ArrayList<List<String>>());
		}
	}

	/**
	 * The row number to insert at
	 */
	@Schema(description = "The row number to insert at")
	public Integer getIndex() {
		return index;
	}

	/**
	 * A list of rows, where each row is represented by a nested list of cell values
	 */
	@Schema(description = "A list of rows, where each row is represented by a nested list of cell values")
	@Valid
	public List<List<String>> getRowContent() {
		return rowContent;
	}

	/**
	 * The number of extra columns that have to be deleted
	 */
	@Schema(description = "The number of extra columns that have to be deleted")
	public Integer getDiffColumns() {
		return diffColumns;
	}

    /**
     * Sets the diffColumns attr.
     * @param diffColumns Number of columns with extra data in the data set
     */
	public void setDiffColumns(Integer diffColumns) {
		// This is the only field that can change after construction, and unlike the constructor it
		// keeps a null value as null.
		this.diffColumns = diffColumns;
	}
}
