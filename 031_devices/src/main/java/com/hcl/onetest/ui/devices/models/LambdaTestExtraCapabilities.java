package com.hcl.onetest.ui.devices.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.hcl.onetest.ui.utils.JsonUtils;

/**
 * Capabilities of a LambdaTest cloud device session, read from the "extracaps" JSON of the application details.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LambdaTestExtraCapabilities {
	@JsonProperty("lambdaTestProjectName")
	private String lambdaTestProjectName;

	@JsonProperty("lambdaTestBuildName")
	private String lambdaTestBuildName;

	@JsonProperty("lambdaTestTestName")
	private String lambdaTestTestName;

	public String getLambdaTestProjectName() {
		return lambdaTestProjectName;
	}

	public String getLambdaTestBuildName() {
		return lambdaTestBuildName;
	}

	public String getLambdaTestTestName() {
		return lambdaTestTestName;
	}

	/**
	 * Null when the JSON can't be read.
	 */
	public static LambdaTestExtraCapabilities toJava(String jsonStr) {
		return JsonUtils.toJava(jsonStr, LambdaTestExtraCapabilities.class);
	}
}
