package com.hcl.onetest.ui.devices.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.hcl.onetest.ui.utils.JsonUtils;

/**
 * Capabilities of a Perfecto cloud device session, read from the "extracaps" JSON of the application details.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PerfectoExtraCapabilities {
	@JsonProperty("perfectoSecurityToken")
	private String perfectoSecurityToken;

	public String getPerfectoSecurityToken() {
		return perfectoSecurityToken;
	}

	/**
	 * Null when the JSON can't be read.
	 */
	public static PerfectoExtraCapabilities toJava(String jsonStr) {
		return JsonUtils.toJava(jsonStr, PerfectoExtraCapabilities.class);
	}
}
