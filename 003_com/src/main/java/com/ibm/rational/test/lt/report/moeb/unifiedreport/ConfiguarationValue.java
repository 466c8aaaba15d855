package com.ibm.rational.test.lt.report.moeb.unifiedreport;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * An application runtime (browser or app runtime) of the environment.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ConfiguarationValue {

	@JsonProperty("name")
	private String name;
	@JsonProperty("version")
	private String version;
	@JsonProperty("architecture")
	private String architecture;

	@JsonProperty("name")
	public String getName() {
		return name;
	}

	@JsonProperty("name")
	public void setName(String name) {
		this.name = name;
	}

	@JsonProperty("version")
	public String getVersion() {
		return version;
	}

	@JsonProperty("version")
	public void setVersion(String version) {
		this.version = version;
	}

	@JsonProperty("architecture")
	public String getArchitecture() {
		return architecture;
	}

	@JsonProperty("architecture")
	public void setArchitecture(String architecture) {
		this.architecture = architecture;
	}

}
