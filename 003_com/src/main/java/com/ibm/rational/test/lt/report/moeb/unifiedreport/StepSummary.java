package com.ibm.rational.test.lt.report.moeb.unifiedreport;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Step counts of a test or an iteration.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class StepSummary {

	@JsonProperty("totalSteps")
	private int totalSteps;
	@JsonProperty("passedSteps")
	private int passedSteps;
	@JsonProperty("failedSteps")
	private int failedSteps;

	@JsonProperty("totalSteps")
	public int getTotalSteps() {
		return totalSteps;
	}

	@JsonProperty("totalSteps")
	public void setTotalSteps(int totalSteps) {
		this.totalSteps = totalSteps;
	}

	@JsonProperty("passedSteps")
	public int getPassedSteps() {
		return passedSteps;
	}

	@JsonProperty("passedSteps")
	public void setPassedSteps(int passedSteps) {
		this.passedSteps = passedSteps;
	}

	@JsonProperty("failedSteps")
	public int getFailedSteps() {
		return failedSteps;
	}

	@JsonProperty("failedSteps")
	public void setFailedSteps(int failedSteps) {
		this.failedSteps = failedSteps;
	}

}
