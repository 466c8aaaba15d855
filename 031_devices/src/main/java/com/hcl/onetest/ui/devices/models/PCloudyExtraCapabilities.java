package com.hcl.onetest.ui.devices.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.hcl.onetest.ui.utils.JsonUtils;

/**
 * Capabilities of a pCloudy cloud device session, read from the "extracaps" JSON of the application details.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PCloudyExtraCapabilities {
	@JsonProperty("pCloudyUserName")
	private String pCloudyUserName;

	@JsonProperty("pCloudyApiKey")
	private String pCloudyApiKey;

	public String getpCloudyUserName() {
		return pCloudyUserName;
	}

	public String getpCloudyApiKey() {
		return pCloudyApiKey;
	}

	/**
	 * Null when the JSON can't be read.
	 */
	public static PCloudyExtraCapabilities toJava(String jsonStr) {
		return JsonUtils.toJava(jsonStr, PCloudyExtraCapabilities.class);
	}
}
