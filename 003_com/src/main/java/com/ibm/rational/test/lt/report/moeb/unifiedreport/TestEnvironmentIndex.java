package com.ibm.rational.test.lt.report.moeb.unifiedreport;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Indexes into the summary environment lists (aut, platform, configuration) that a test ran on.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TestEnvironmentIndex {

	@JsonProperty("aut")
	private List<Integer> aut;
	@JsonProperty("platform")
	private List<Integer> platform;
	@JsonProperty("configuration")
	private List<Integer> configuration;

	@JsonProperty("aut")
	public List<Integer> getAut() {
		return aut;
	}

	@JsonProperty("aut")
	public void setAut(List<Integer> aut) {
		this.aut = aut;
	}

	@JsonProperty("platform")
	public List<Integer> getPlatform() {
		return platform;
	}

	@JsonProperty("platform")
	public void setPlatform(List<Integer> platform) {
		this.platform = platform;
	}

	@JsonProperty("configuration")
	public List<Integer> getConfiguration() {
		return configuration;
	}

	@JsonProperty("configuration")
	public void setConfiguration(List<Integer> configuration) {
		this.configuration = configuration;
	}

}
