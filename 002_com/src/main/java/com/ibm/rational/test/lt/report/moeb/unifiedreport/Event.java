/*
 * Data holder for one event of a test, mapped to and from JSON by Jackson. Each field and most
 * accessors carry the same JSON property name, so the JSON keys match the field names. The three
 * time values are primitive longs, so they read as 0 when JSON omits them.
 */
package com.ibm.rational.test.lt.report.moeb.unifiedreport;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Event {

	/**
	 * The key is spelled testUId, with a capital I, while eventUid below uses a lower-case i;
	 * incoming JSON must match each spelling exactly.
	 */
	@JsonProperty("testUId")
	private String testUId;
	@JsonProperty("eventUid")
	private String eventUid;
	@JsonProperty("description")
	private String description;
	@JsonProperty("eventType")
	private String eventType;
	@JsonProperty("status")
	private String status;
	/**
	 * A primitive long, so a JSON document without this key leaves it at 0 rather than null.
	 */
	@JsonProperty("startTimestamp")
	private long startTimestamp;
	@JsonProperty("endTimestamp")
	private long endTimestamp;
	/**
	 * Set on its own; nothing in this class derives it from the start and end timestamps.
	 */
	@JsonProperty("executionTime")
	private long executionTime;
	/**
	 * The getter and setter for this field have no JsonProperty annotation. The field annotation
	 * still fixes the key as eventState, and the accessor names match it.
	 */
	@JsonProperty("eventState")
	private String eventState;
	@JsonProperty("objectDetails")
	private String objectDetails;
	@JsonProperty("objectEventType")
	private String objectEventType;

	@JsonProperty("testUId")
	public String getTestUId() {
		return testUId;
	}

	@JsonProperty("testUId")
	public void setTestUId(String testUId) {
		this.testUId = testUId;
	}

	@JsonProperty("eventUid")
	public String getEventUid() {
		return eventUid;
	}

	@JsonProperty("eventUid")
	public void setEventUid(String eventUid) {
		this.eventUid = eventUid;
	}

	@JsonProperty("description")
	public String getDescription() {
		return description;
	}

	@JsonProperty("description")
	public void setDescription(String description) {
		this.description = description;
	}

	@JsonProperty("eventType")
	public String getEventType() {
		return eventType;
	}

	@JsonProperty("eventType")
	public void setEventType(String eventType) {
		this.eventType = eventType;
	}

	@JsonProperty("status")
	public String getStatus() {
		return status;
	}

	@JsonProperty("status")
	public void setStatus(String status) {
		this.status = status;
	}

	@JsonProperty("startTimestamp")
	public long getStartTimestamp() {
		return startTimestamp;
	}

	@JsonProperty("startTimestamp")
	public void setStartTimestamp(long startTimestamp) {
		this.startTimestamp = startTimestamp;
	}

	@JsonProperty("endTimestamp")
	public long getEndTimestamp() {
		return endTimestamp;
	}

	@JsonProperty("endTimestamp")
	public void setEndTimestamp(long endTimestamp) {
		this.endTimestamp = endTimestamp;
	}

	@JsonProperty("executionTime")
	public long getExecutionTime() {
		return executionTime;
	}

	@JsonProperty("executionTime")
	public void setExecutionTime(long executionTime) {
		this.executionTime = executionTime;
	}

	public String getEventState() {
		return eventState;
	}

	public void setEventState(String eventState) {
		this.eventState = eventState;
	}

	@JsonProperty("objectDetails")
	public String getObjectDetails() {
		return objectDetails;
	}

	@JsonProperty("objectDetails")
	public void setObjectDetails(String objectDetails) {
		this.objectDetails = objectDetails;
	}

	@JsonProperty("objectEventType")
	public String getObjectEventType() {
		return objectEventType;
	}

	@JsonProperty("objectEventType")
	public void setObjectEventType(String objectEventType) {
		this.objectEventType = objectEventType;
	}

}
