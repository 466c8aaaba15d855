/*
 * Jackson data holder that extends the attribute-bearing diff with a list of typed diffs
 * describing the test object.
 */
package com.bravoria.test.ft.vp.pojojson;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.List;

public class VpBaseDiffWithAttributesAndTOInfo extends VpBaseDiffWithAttributes
{
	/**
	 * When this list is null, Jackson leaves the key out of the JSON rather than writing null.
	 */
	@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
	@JsonProperty("testObjInfo")
	private List<VpDiffWithType> testObjInfo;

	public List<VpDiffWithType> getTestObjInfo() {
		return testObjInfo;
	}

	public void setTestObjInfo(List<VpDiffWithType> testObjInfo) {
		this.testObjInfo = testObjInfo;
	}
	
	

}
