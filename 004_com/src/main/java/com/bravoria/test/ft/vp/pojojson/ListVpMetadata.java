/*
 * Adds to VpMetadata two VpBaseDiff values that Jackson writes under the keys "ordered" and
 * "elementCount"; the getters and setters only read and write them.
 */
package com.bravoria.test.ft.vp.pojojson;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ListVpMetadata extends VpMetadata{
	
	@JsonProperty("ordered")
	private VpBaseDiff ordered;
	
	@JsonProperty("elementCount")
	private VpBaseDiff elementCount;

	public VpBaseDiff getOrdered() {
		return ordered;
	}

	public void setOrdered(VpBaseDiff ordered) {
		this.ordered = ordered;
	}

	public VpBaseDiff getElementCount() {
		return elementCount;
	}

	public void setElementCount(VpBaseDiff elementCount) {
		this.elementCount = elementCount;
	}
}
