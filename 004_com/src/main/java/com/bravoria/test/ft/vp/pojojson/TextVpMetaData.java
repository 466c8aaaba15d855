/*
 * Extends VpMetadata with two VpBaseDiff values written under "ignoreCase" and "whiteSpaceMode";
 * both are null until their setters are called, and the accessors only read and write them.
 */
package com.bravoria.test.ft.vp.pojojson;

import com.fasterxml.jackson.annotation.JsonProperty;

public class TextVpMetaData extends VpMetadata{
	
	@JsonProperty("ignoreCase")
	private VpBaseDiff ignoreCase;
	
	@JsonProperty("whiteSpaceMode")
	private VpBaseDiff whiteSpaceMode;

	public VpBaseDiff getIgnoreCase() {
		return ignoreCase;
	}

	public void setIgnoreCase(VpBaseDiff ignoreCase) {
		this.ignoreCase = ignoreCase;
	}

	public VpBaseDiff getWhiteSpaceMode() {
		return whiteSpaceMode;
	}

	public void setWhiteSpaceMode(VpBaseDiff whiteSpaceMode) {
		this.whiteSpaceMode = whiteSpaceMode;
	}

}
