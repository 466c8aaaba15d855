/*
 * Extends VpBaseMetadata with a list of TableVpDiff entries under "diff" and seven VpBaseDiff
 * settings for a table VP: its name, row headers, column and row keys, and three compare options.
 * Only the diff list starts non-null; each VpBaseDiff stays null until its setter is called.
 */
package com.bravoria.test.ft.vp.pojojson;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class TableVpMetadata extends VpBaseMetadata {

	/**
	 * Starts empty, so callers can add TableVpDiff entries through getDiff without first calling
	 * setDiff.
	 */
	@JsonProperty("diff")
	private List<TableVpDiff> diff = new ArrayList<>();

	/**
	 * These VpBaseDiff fields carry no NON_NULL setting here, so a null one is written or left out
	 * according to the mapper's own inclusion rule.
	 */
	@JsonProperty("name")
	private VpBaseDiff name;

	@JsonProperty("rowHeaders")
	private VpBaseDiff rowHeaders;
	
	@JsonProperty("columnKeys")
	private VpBaseDiff columnKeys;
	
	@JsonProperty("rowKeys")
	private VpBaseDiff rowKeys;
	
	/**
	 * Each of the three compare fields from here on is written under a key spelled exactly as its
	 * field name.
	 */
	@JsonProperty("compareBothByLeftRegions")
	private VpBaseDiff compareBothByLeftRegions;
	
	@JsonProperty("compareColumnHeaders")
	private VpBaseDiff compareColumnHeaders;
	
	@JsonProperty("compareRowHeaders")
	private VpBaseDiff compareRowHeaders;

	public List<TableVpDiff> getDiff() {
		return diff;
	}

	public void setDiff(List<TableVpDiff> diff) {
		this.diff = diff;
	}

	public VpBaseDiff getName() {
		return name;
	}

	public void setName(VpBaseDiff name) {
		this.name = name;
	}

	public VpBaseDiff getRowHeaders() {
		return rowHeaders;
	}

	public void setRowHeaders(VpBaseDiff rowHeaders) {
		this.rowHeaders = rowHeaders;
	}

	public VpBaseDiff getColumnKeys() {
		return columnKeys;
	}

	public void setColumnKeys(VpBaseDiff columnKeys) {
		this.columnKeys = columnKeys;
	}

	public VpBaseDiff getRowKeys() {
		return rowKeys;
	}

	public void setRowKeys(VpBaseDiff rowKeys) {
		this.rowKeys = rowKeys;
	}

	public VpBaseDiff getCompareBothByLeftRegions() {
		return compareBothByLeftRegions;
	}

	public void setCompareBothByLeftRegions(VpBaseDiff compareBothByLeftRegions) {
		this.compareBothByLeftRegions = compareBothByLeftRegions;
	}

	public VpBaseDiff getCompareColumnHeaders() {
		return compareColumnHeaders;
	}

	public void setCompareColumnHeaders(VpBaseDiff compareColumnHeaders) {
		this.compareColumnHeaders = compareColumnHeaders;
	}

	public VpBaseDiff getCompareRowHeaders() {
		return compareRowHeaders;
	}

	public void setCompareRowHeaders(VpBaseDiff compareRowHeaders) {
		this.compareRowHeaders = compareRowHeaders;
	}
}
