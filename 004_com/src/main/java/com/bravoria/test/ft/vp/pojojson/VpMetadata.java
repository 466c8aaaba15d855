/*
 * Adds a list of diffs to the base metadata's description, type and version.
 */
package com.bravoria.test.ft.vp.pojojson;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class VpMetadata extends VpBaseMetadata
{
	/**
	 * Starts as an empty list, not null, so callers can add to getDiff's result right after
	 * construction.
	 */
	@JsonProperty("diff")
	private List<VpDiff> diff = new ArrayList<VpDiff>();

	public VpMetadata()
	{

	}

	public List<VpDiff> getDiff() {
		return diff;
	}

	public void setDiff(List<VpDiff> diff) {
		this.diff = diff;
	}

}
