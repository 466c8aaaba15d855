/*
 * Extends VpBaseDiffWithAttributes with a list of child nodes of this same type, so diffs nest
 * into a tree of any depth.
 */
package com.bravoria.test.ft.vp.pojojson;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.List;

/**
 * VpBaseDiffHierarchyWithAttributes contains an extra list of the children of VpBaseDiffWithAttributes
 */
public class VpBaseDiffHierarchyWithAttributes extends VpBaseDiffWithAttributes{

	/**
	 * The list starts null, and NON_NULL drops the "children" key for leaf nodes that never set
	 * it.
	 */
	@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
	@JsonProperty("children")
	private List<VpBaseDiffHierarchyWithAttributes> children;

	public List<VpBaseDiffHierarchyWithAttributes> getChildren() {
		return children;
	}

	public void setChildren(List<VpBaseDiffHierarchyWithAttributes> children) {
		this.children = children;
	}
}
