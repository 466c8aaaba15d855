package com.bravoria.test.ft.vp.pojojson;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * TreeVpMetaData holds the json of tree content comparisons. It is a hierarchical difference:
 * diff contains all the mismatching trees at the top with children containing their respective children. 
 */
public class TreeVpMetaData extends VpBaseMetadata{
	
	/**
	 * Starts empty; each entry is a mismatching top node whose children carry the nested nodes.
	 */
	@JsonProperty("diff")
	private List<VpBaseDiffHierarchyWithAttributes> diff = new ArrayList<>();

	/**
	 * Whether child order counts in the comparison, stored as a base diff.
	 */
	@JsonProperty("ordered")
	private VpBaseDiff ordered;

	public List<VpBaseDiffHierarchyWithAttributes> getDiff() {
		return diff;
	}

	public void setDiff(List<VpBaseDiffHierarchyWithAttributes> diff) {
		this.diff = diff;
	}

	public VpBaseDiff getOrdered() {
		return ordered;
	}

	public void setOrdered(VpBaseDiff ordered) {
		this.ordered = ordered;
	}
}
