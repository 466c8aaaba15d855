package com.ibm.rational.test.lt.report.moeb.unifiedreport;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A platform (host) of the environment; hostIp may be empty.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PlatformValue {

	@JsonProperty("name")
	private String name;
	@JsonProperty("hostIp")
	private String hostIp;

	@JsonProperty("name")
	public String getName() {
		return name;
	}

	@JsonProperty("name")
	public void setName(String name) {
		this.name = name;
	}

	@JsonProperty("hostIp")
	public String getHostIp() {
		return hostIp;
	}

	@JsonProperty("hostIp")
	public void setHostIp(String hostIp) {
		this.hostIp = hostIp;
	}

}
