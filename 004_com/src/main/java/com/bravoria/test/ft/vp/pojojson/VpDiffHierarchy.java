/*
 * Jackson data holder that nests diffs into a tree, where each node holds child nodes of its own
 * type.
 */
package com.bravoria.test.ft.vp.pojojson;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.List;

public class VpDiffHierarchy extends VpDiff
{	

	/**
	 * A null list marks a leaf and is left out of the JSON.
	 */
	@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
	@JsonProperty("attributes")
	private List<VpDiffHierarchy> attributes;

	public VpDiffHierarchy()
	{
	}

	public List<VpDiffHierarchy> getAttributes() {
		return attributes;
	}

	public void setAttributes(List<VpDiffHierarchy> attributes) {
		this.attributes = attributes;
	}

}
