package com.hcl.onetest.ui.devices.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.hcl.onetest.ui.utils.JsonUtils;

/**
 * Capabilities of a Bitbar cloud device session, read from the "extracaps" JSON of the application details.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BitbarExtraCapabilities {
	@JsonProperty("bitbarApiKey")
	private String bitbarApiKey;

	@JsonProperty("bitbarProject")
	private String bitbarProject;

	@JsonProperty("bitbarTestRun")
	private String bitbarTestRun;

	@JsonProperty("bitbarDevice")
	private String bitbarDevice;

	@JsonProperty("bitbarApp")
	private String bitbarApp;

	public String getBitbarApiKey() {
		return bitbarApiKey;
	}

	public String getBitbarProject() {
		return bitbarProject;
	}

	public String getBitbarTestRun() {
		return bitbarTestRun;
	}

	public String getBitbarDevice() {
		return bitbarDevice;
	}

	public String getBitbarApp() {
		return bitbarApp;
	}

	/**
	 * Null when the JSON can't be read.
	 */
	public static BitbarExtraCapabilities toJava(String jsonStr) {
		return JsonUtils.toJava(jsonStr, BitbarExtraCapabilities.class);
	}
}
