/*
 * Jackson data holder for verification-point metadata: a description and a type, each held as a
 * diff, plus a format version string.
 */
package com.bravoria.test.ft.vp.pojojson;

import com.fasterxml.jackson.annotation.JsonProperty;

public class VpBaseMetadata 
{
	@JsonProperty("description")
	private VpBaseDiff description;
	
	@JsonProperty("type")
	private VpBaseDiff type;

	/**
	 * New instances report version "2" until setVersion replaces it, including with null.
	 */
	@JsonProperty("version")
	private String version = "2";

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public VpBaseDiff getDescription() {
		return description;
	}

	public void setDescription(VpBaseDiff description) {
		this.description = description;
	}

	public VpBaseDiff getType() {
		return type;
	}

	public void setType(VpBaseDiff type) {
		this.type = type;
	}

	
}
