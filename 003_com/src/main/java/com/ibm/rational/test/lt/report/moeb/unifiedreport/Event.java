package com.ibm.rational.test.lt.report.moeb.unifiedreport;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Base event written to log.json. Timestamps are documented as seconds but executionTime as
 * milliseconds, so do not subtract the timestamps to get executionTime without converting.
 */
public class Event {
	/**
	 * Represents the log.json event structure.
	 */

	/**
	* 
	* The UUID of the parent Test
	* 
	*/
	@JsonProperty("testUId")
	private String testUId;
	/**
	* 
	* The UUID of the event.
	* 
	*/
	@JsonProperty("eventUid")
	private String eventUid;
	/**
	* 
	* The short description of the event.
	* 
	*/
	@JsonProperty("description")
	private String description;
	/**
	* 
	* The user-defined category of the event. This could be 'Online
Banking', 'Create Account' etc., when the event type is 'Transaction'
and could be 'Click', 'Type', etc., when the event type is 'Action'
	* 
	*/
	@JsonProperty("eventType")
	private String eventType;
	/**
	* 
	* The status of the event.
	* 
	*/
	@JsonProperty("status")
	private String status;
	/**
	* 
	* The start timestamp of the event in seconds from 1970-01-01.
The timestamp must have same time zone as the test.
	* 
	*/
	@JsonProperty("startTimestamp")
	private long startTimestamp;
	/**
	* 
	* The end timestamp of the event in seconds from 1970-01-01.
The timestamp must have same time zone as the test
	* 
	*/
	@JsonProperty("endTimestamp")
	private long endTimestamp;
	/**
	* 
	* The time in milliseconds taken by the event.
	* 
	*/
	@JsonProperty("executionTime")
	private long executionTime;
	
	
	/**
	 * Has no property comment and is still written under "eventState"; SimpleEvent drops it when
	 * it is null.
	 */
	@JsonProperty("eventState")
	private String eventState;
	
	/**
	 * 
	 * The testUId
	 * 
	 */
	@JsonProperty("testUId")
	public String getTestUId() {
		return testUId;
	}

	/**
	 * 
	 * The testUId
	 * 
	 */
	@JsonProperty("testUId")
	public void setTestUId(String testUId) {
		this.testUId = testUId;
	}

	/**
	* 
	* The UUID of the event.
	* 
	*/
	@JsonProperty("eventUid")
	public String getEventUid() {
		return eventUid;
	}
	/**
	* 
	* The UUID of the event.
	* 
	*/
	@JsonProperty("eventUid")
	public void setEventUid(String eventUid) {
		this.eventUid = eventUid;
	}
	/**
	* 
	* The short description of the event.
	* 
	*/
	@JsonProperty("description")
	public String getDescription() {
		return description;
	}
	/**
	* 
	* The short description of the event.
	* 
	*/
	@JsonProperty("description")
	public void setDescription(String description) {
		this.description = description;
	}
	/**
	* 
	* The user-defined category of the event. This could be 'Online
Banking', 'Create Account' etc., when the event type is 'Transaction'
and could be 'Click', 'Type', etc., when the event type is 'Action'
	* 
	*/
	@JsonProperty("eventType")
	public String getEventType() {
		return eventType;
	}
	/**
	* 
	* The user-defined category of the event. This could be 'Online
Banking', 'Create Account' etc., when the event type is 'Transaction'
and could be 'Click', 'Type', etc., when the event type is 'Action'
	* 
	*/
	@JsonProperty("eventType")
	public void setEventType(String eventType) {
		this.eventType = eventType;
	}
	/**
	* 
	* The status of the event.
	* 
	*/
	@JsonProperty("status")
	public String getStatus() {
		return status;
	}
	/**
	* 
	* The status of the event.
	* 
	*/
	@JsonProperty("status")
	public void setStatus(String status) {
		this.status = status;
	}
	/**
	* 
	* The start timestamp of the event in seconds from 1970-01-01.
The timestamp must have same time zone as the test.
	* 
	*/
	@JsonProperty("startTimestamp")
	public long getStartTimestamp() {
		return startTimestamp;
	}
	/**
	* 
	* The start timestamp of the event in seconds from 1970-01-01.
The timestamp must have same time zone as the test.
	* 
	*/
	@JsonProperty("startTimestamp")
	public void setStartTimestamp(long startTimestamp) {
		this.startTimestamp = startTimestamp;
	}
	/**
	* 
	* The end timestamp of the event in seconds from 1970-01-01.
The timestamp must have same time zone as the test
	* 
	*/
	@JsonProperty("endTimestamp")
	public long getEndTimestamp() {
		return endTimestamp;
	}
	/**
	* 
	* The end timestamp of the event in seconds from 1970-01-01.
The timestamp must have same time zone as the test
	* 
	*/
	@JsonProperty("endTimestamp")
	public void setEndTimestamp(long endTimestamp) {
		this.endTimestamp = endTimestamp;
	}
	/**
	* 
	* The time in milliseconds taken by the event.
	* 
	*/
	@JsonProperty("executionTime")
	public long getExecutionTime() {
		return executionTime;
	}
	/**
	* 
	* The time in milliseconds taken by the event.
	* 
	*/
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
	

}
