package com.hcl.onetest.ui.devices.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.hcl.onetest.ui.utils.JsonUtils;

/**
 * Capabilities of a BrowserStack cloud device session, read from the "extracaps" JSON of the application details.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BrowserStackExtraCapabilities {
	@JsonProperty("browserStackProjectName")
	private String browserStackProjectName;

	@JsonProperty("browserStackBuildName")
	private String browserStackBuildName;

	@JsonProperty("browserStackTestName")
	private String browserStackTestName;

	public String getBrowserStackProjectName() {
		return browserStackProjectName;
	}

	public String getBrowserStackBuildName() {
		return browserStackBuildName;
	}

	public String getBrowserStackTestName() {
		return browserStackTestName;
	}

	/**
	 * Null when the JSON can't be read.
	 */
	public static BrowserStackExtraCapabilities toJava(String jsonStr) {
		return JsonUtils.toJava(jsonStr, BrowserStackExtraCapabilities.class);
	}
}
