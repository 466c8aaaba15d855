package com.hcl.onetest.ui.common.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Error answer of the device service: a status code word and a message.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ErrorMessage {
	@JsonProperty("status")
	private String status;

	@JsonProperty("message")
	private String message;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
