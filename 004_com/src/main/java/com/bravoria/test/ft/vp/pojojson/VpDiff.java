package com.bravoria.test.ft.vp.pojojson;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/** A compared value with its name (a property name, or the order of a text segment). */
@JsonPropertyOrder({ "name", "actual", "expected", "match" })
public class VpDiff extends VpBaseDiff {
	@JsonProperty("name")
	private String name;

	public VpDiff() {}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** Takes the name, actual, expected and match of another diff. */
	public void setVpDiff(VpDiff diff) {
		if (diff == null)
			return;
		setVpBaseDiff(diff);
		name = diff.getName();
	}
}
