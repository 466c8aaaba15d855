package com.hcl.onetest.ui.recording.models;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.hcl.onetest.ui.hierarchy.handlers.Hierarchy;

import java.util.Map;

/**
 * The hierarchy of an application screen and what the handler noted beside it (such as the
 * handle of a modal window).
 */
public class AppHierarchy {
	@JsonProperty("hierarchy")
	private Hierarchy hierarchy;

	@JsonProperty("additionalInfo")
	private Map<String, Object> additionalInfo;

	public Hierarchy getHierarchy() {
		return hierarchy;
	}

	public void setHierarchy(Hierarchy hierarchy) {
		this.hierarchy = hierarchy;
	}

	public Map<String, Object> getAdditionalInfo() {
		return additionalInfo;
	}

	public void setAdditionalInfo(Map<String, Object> additionalInfo) {
		this.additionalInfo = additionalInfo;
	}
}
