/*
 * Extends VpBaseMetadata with one list, written under "diff", of
 * VpBaseDiffHierarchyWithAttributesAndTOInfo nodes whose children lists let the diff nest to any
 * depth.
 */
package com.bravoria.test.ft.vp.pojojson;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * PropertiesVpMetadata holds the hierarchical diff of a properties VP.
 */

public class PropertiesVpMetadata extends VpBaseMetadata{

	@JsonProperty("diff")
	private List<VpBaseDiffHierarchyWithAttributesAndTOInfo> diff = new ArrayList<>();

	public List<VpBaseDiffHierarchyWithAttributesAndTOInfo> getDiff() {
		return diff;
	}

	public void setDiff(List<VpBaseDiffHierarchyWithAttributesAndTOInfo> diff) {
		this.diff = diff;
	}
}
