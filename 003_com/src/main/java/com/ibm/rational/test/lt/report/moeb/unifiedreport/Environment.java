/*
 * Groups the lists of application-under-test, configuration and platform values, serialized under
 * the keys aut, configuration and platform. Each setter stores the reference it is given, and each
 * getter returns that same reference.
 */
package com.ibm.rational.test.lt.report.moeb.unifiedreport;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class Environment {
	
	
	@JsonProperty("aut")
	private List<AutValue> aut;
	@JsonProperty("configuration")
	private List<ConfiguarationValue> configuration;
	@JsonProperty("platform")
	private List<PlatformValue> platform;
	
	
	
	
	public List<AutValue> getAut() {
		return aut;
	}




	public void setAut(List<AutValue> aut) {
		this.aut = aut;
	}




	public List<ConfiguarationValue> getConfiguration() {
		return configuration;
	}




	public void setConfiguration(List<ConfiguarationValue> configuration) {
		this.configuration = configuration;
	}




	public List<PlatformValue> getPlatform() {
		return platform;
	}




	public void setPlatform(List<PlatformValue> platform) {
		this.platform = platform;
	}




	 

}
