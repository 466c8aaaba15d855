/*
 * Wraps a single list of VpDiff entries, written under "diff", which starts empty rather than
 * null.
 */
package com.bravoria.test.ft.vp.pojojson;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class OCRlines {

	@JsonProperty("diff")
	private List<VpDiff> diff= new ArrayList<>();

	public List<VpDiff> getDiff() {
		return diff;
	}

	public void setDiff(List<VpDiff> diff) {
		this.diff = diff;
	}
	
	
}
