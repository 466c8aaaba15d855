package com.hcl.onetest.ui.playback.models;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Resource-monitor values taken from one device; the device is named by a JSON string.
 */
public class RMLogEvent {
	@JsonProperty("deviceUid")
	private String deviceUid;

	@JsonProperty("enteries")
	private List<RMLogEntry> enteries;

	public String getDeviceUid() {
		return deviceUid;
	}

	public void setDeviceUid(String deviceUid) {
		this.deviceUid = deviceUid;
	}

	public List<RMLogEntry> getEnteries() {
		return enteries;
	}

	public void setEnteries(List<RMLogEntry> enteries) {
		this.enteries = enteries;
	}
}
