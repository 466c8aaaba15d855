package com.bravoria.test.ft.vp.pojojson;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.List;

/**
 * 
 * VpBaseDiffWithAttributes contains a list of the attributes of difference in this VP
 */
public class VpBaseDiffWithAttributes extends VpBaseDiff {

	/**
	 * Attributes are omitted from the JSON when null; an empty list is still written.
	 */
	@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
	@JsonProperty("attributes")
	private List<VpDiffHierarchy> attributes;

	public List<VpDiffHierarchy> getAttributes() {
		return attributes;
	}

	public void setAttributes(List<VpDiffHierarchy> attributes) {
		this.attributes = attributes;
	}
}
