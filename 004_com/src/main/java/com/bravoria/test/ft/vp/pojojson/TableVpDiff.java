/*
 * Holds a table diff as one list of VpBaseDiff column entries and a list of rows, each row itself
 * a list of VpBaseDiff cells.
 */
package com.bravoria.test.ft.vp.pojojson;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class TableVpDiff {

	@JsonProperty("columns")
	private List<VpBaseDiff> columns = new ArrayList<>();

	/**
	 * Rows are written under the JSON key "data", not "rows".
	 */
	@JsonProperty("data")
	private List<List<VpBaseDiff>> rows = new ArrayList<>();

	public List<VpBaseDiff> getColumns() {
		return columns;
	}

	public void setColumns(List<VpBaseDiff> columns) {
		this.columns = columns;
	}

	public List<List<VpBaseDiff>> getRows() {
		return rows;
	}

	public void setRows(List<List<VpBaseDiff>> rows) {
		this.rows = rows;
	}

}
