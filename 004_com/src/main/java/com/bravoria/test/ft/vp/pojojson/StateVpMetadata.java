/*
 * Extends VpBaseMetadata with a hierarchical diff list written as "diff" and a list of strings
 * written as "stateValues"; both lists start empty, so neither is null unless a setter passes
 * null.
 */
package com.bravoria.test.ft.vp.pojojson;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class StateVpMetadata extends VpBaseMetadata{
	
	@JsonProperty("diff")
	private List<VpBaseDiffHierarchyWithAttributesAndTOInfo> diff = new ArrayList<>();
	
	@JsonProperty("stateValues")
	private List<String> stateValues = new ArrayList<>();

	public List<String> getStateValues() {
		return stateValues;
	}

	public void setStateValues(List<String> stateValues) {
		this.stateValues = stateValues;
	}

	public List<VpBaseDiffHierarchyWithAttributesAndTOInfo> getDiff() {
		return diff;
	}

	public void setDiff(List<VpBaseDiffHierarchyWithAttributesAndTOInfo> diff) {
		this.diff = diff;
	}

}
