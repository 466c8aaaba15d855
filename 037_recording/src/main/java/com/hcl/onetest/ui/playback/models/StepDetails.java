package com.hcl.onetest.ui.playback.models;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One step to play back on the device: the action, its type and its arguments (JSON).
 */
public class StepDetails {
	@JsonProperty("action")
	private String action;

	@JsonProperty("actiontype")
	private String actiontype;

	@JsonProperty("actionargs")
	private String actionargs;

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getActiontype() {
		return actiontype;
	}

	public void setActiontype(String actiontype) {
		this.actiontype = actiontype;
	}

	public String getActionargs() {
		return actionargs;
	}

	public void setActionargs(String actionargs) {
		this.actionargs = actionargs;
	}
}
