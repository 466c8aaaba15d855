package com.bravoria.test.ft.vp.pojojson;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A compared value of a test object with the kind of property it is: "administrative" (a name
 * starting with #), "recognition" or "metadata".
 */
public class VpDiffWithType extends VpDiff {
	@JsonProperty("type")
	private String type;

	public VpDiffWithType() {}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
