/*
 * Extends VpBaseDiffWithAttributesAndTOInfo with a list of children of this same type, letting a
 * diff form a tree; PropertiesVpMetadata and StateVpMetadata hold top-level lists of these nodes.
 */
package com.bravoria.test.ft.vp.pojojson;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.List;

/**
 * 
 * VpBaseDiffHierarchyWithAttributesAndTOInfo contains an extra list of the children of VpBaseDiffWithAttributesAndTOInfo
 */

public class VpBaseDiffHierarchyWithAttributesAndTOInfo extends VpBaseDiffWithAttributesAndTOInfo {
	
	/**
	 * Null by default; NON_NULL leaves the "children" key out of the JSON for nodes without a
	 * list.
	 */
	@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
	@JsonProperty("children")
	private List<VpBaseDiffHierarchyWithAttributesAndTOInfo> children;

	public List<VpBaseDiffHierarchyWithAttributesAndTOInfo> getChildren() {
		return children;
	}

	public void setChildren(List<VpBaseDiffHierarchyWithAttributesAndTOInfo> children) {
		this.children = children;
	}

}
