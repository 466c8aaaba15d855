package com.ibm.rational.test.lt.report.moeb.unifiedreport;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * An event that holds the step events run inside it (an iteration), written under "event".
 */
public class ContainerEvent extends Event {

	@JsonProperty("event")
	private List<SimpleEvent> event;

	@JsonProperty("event")
	public List<SimpleEvent> getEvent() {
		return event;
	}

	@JsonProperty("event")
	public void setEvent(List<SimpleEvent> event) {
		this.event = event;
	}

}
