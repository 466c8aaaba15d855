package com.ibm.rational.test.lt.report.moeb.unifiedreport;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The verdict message of a step.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AlertDescriptor {

	@JsonProperty("verdictMessage")
	private String verdictMessage;

	@JsonProperty("verdictMessage")
	public String getVerdictMessage() {
		return verdictMessage;
	}

	@JsonProperty("verdictMessage")
	public void setVerdictMessage(String verdictMessage) {
		this.verdictMessage = verdictMessage;
	}

}
