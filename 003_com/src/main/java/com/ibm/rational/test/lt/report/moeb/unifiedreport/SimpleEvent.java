/*
 * Extends the log event with a snapshot path, additional details and an optional nested
 * called-script entry, leaving null fields out when serialized.
 */
package com.ibm.rational.test.lt.report.moeb.unifiedreport;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

/**
 * NON_NULL drops only null references. Inherited primitive fields such as the long timestamps and
 * executionTime are always written, as 0 if never set.
 */
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class SimpleEvent extends Event{
	/**
	 * Represents the log.json event structure.
	 */
	/**
	 * 
	 * The snapshot path
	 * 
	 */
	@JsonProperty("snapshot")
	private String snapshot;
	/**
	 * 
	 * The additionalDetails object
	 * 
	 */
	@JsonProperty("additionalDetails")
	private AdditionalDetails additionalDetails;
	
	/**
	 * Serialized as callScript, which nests a CallScriptEvent and its own iteration list inside
	 * this event.
	 */
	@JsonProperty("callScript")
	private CallScriptEvent containerEvent;

	@JsonProperty("snapshot")
	public String getSnapshot() {
		return snapshot;
	}

	@JsonProperty("callScript")
	public CallScriptEvent getContainerEvent() {
		return containerEvent;
	}

	@JsonProperty("callScript")
	public void setContainerEvent(CallScriptEvent containerEvent) {
		this.containerEvent = containerEvent;
	}
	

	@JsonProperty("snapshot")
	public void setSnapshot(String snapshot) {
		this.snapshot = snapshot;
	}
	/**
	 * 
	 * The additionalDetails object
	 * 
	 */
	@JsonProperty("additionalDetails")
	public AdditionalDetails getAdditionalDetails() {
		return additionalDetails;
	}
	/**
	 * 
	 * The additionalDetails object
	 * 
	 */
	@JsonProperty("additionalDetails")
	public void setAdditionalDetails(AdditionalDetails additionalDetails) {
		this.additionalDetails = additionalDetails;
	}

}
