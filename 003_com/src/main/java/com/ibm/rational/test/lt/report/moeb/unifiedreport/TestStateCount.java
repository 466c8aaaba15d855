/*
 * Holds per-outcome counts (success, inconclusive, failure, error, fatal and warning) that an
 * iteration event serializes under testStateCount.
 */
package com.ibm.rational.test.lt.report.moeb.unifiedreport;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

/**
 * NON_NULL has no effect here because int fields are never null. Every count is always written,
 * and one that was never set appears as 0.
 */
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class TestStateCount {
	
	@JsonProperty("success")
	private int success;
	
	@JsonProperty("inconclusive")
	private int inconclusive;
	@JsonProperty("failure")
	private int failure;
	@JsonProperty("error")
	private int error;
	@JsonProperty("fatal")
	private int fatal;
	@JsonProperty("warning")
	private int warning;
	
	public int getSuccess() {
		return success;
	}
	public void setSuccess(int success) {
		this.success = success;
	}
	public int getInconclusive() {
		return inconclusive;
	}
	public void setInconclusive(int inconclusive) {
		this.inconclusive = inconclusive;
	}
	public int getFailure() {
		return failure;
	}
	public void setFailure(int failure) {
		this.failure = failure;
	}
	public int getError() {
		return error;
	}
	public void setError(int error) {
		this.error = error;
	}
	public int getFatal() {
		return fatal;
	}
	public void setFatal(int fatal) {
		this.fatal = fatal;
	}
	public int getWarning() {
		return warning;
	}
	public void setWarning(int warning) {
		this.warning = warning;
	}

}
