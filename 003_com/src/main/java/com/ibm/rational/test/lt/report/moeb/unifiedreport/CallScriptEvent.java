/*
 * Models a called-script entry in the JSON report, serializing the called script's name and its
 * iteration events. The parent and iterId fields are excluded from JSON by @JsonIgnore, so they
 * only link the entry in memory to a calling event's uid and an iteration.
 */
package com.ibm.rational.test.lt.report.moeb.unifiedreport;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class CallScriptEvent {
	
	@JsonProperty("name")
	private String calledScriptName;

	/**
	 * @param calledScriptName the calledScriptName to set
	 */
	public void setCalledScriptName(String calledScriptName) {
		this.calledScriptName = calledScriptName;
	}
	@JsonProperty("iteration")
	private List<IterationEvent> event;
	
	/**
	 * Set from an event uid through setParent; it is never written to the JSON output.
	 */
	@JsonIgnore
	private String parent;
	
	/**
	 * Iteration identifier kept only in memory, like parent.
	 */
	@JsonIgnore
	private String iterId;
	/**
	 * @return the calledScriptName
	 */
	public String getCalledScriptName() {
		return calledScriptName;
	}
	/**
	 * @return the event
	 */
	public List<IterationEvent> getEvent() {
		return event;
	}
	public void setEvent(List<IterationEvent> event) {
		this.event = event;
	}
	
	@JsonIgnore
	public void setParent(String eventUid) {
		this.parent = eventUid;
	}
	
	@JsonIgnore
	public String getParent() {
		return this.parent;
	}
	
	@JsonIgnore
	public String getIterId() {
		return this.iterId;
	}
	
	@JsonIgnore
	public void setIterId(String iterId) {
		this.iterId = iterId;
	}
}
