package com.hcl.onetest.ui.playback.models;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One resource-monitor value: its key (0 CPU percent, 1 memory, 3 battery level), whether it is
 * the application's or the device's, and when it was taken.
 */
public class RMLogEntry {
	@JsonProperty("key")
	private int key;

	@JsonProperty("value")
	private String value;

	@JsonProperty("isAppLevel")
	private boolean isAppLevel;

	@JsonProperty("timeStamp")
	private long timeStamp;

	public RMLogEntry key(int key) {
		this.key = key;
		return this;
	}

	public int getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public boolean getIsAppLevel() {
		return isAppLevel;
	}

	public void setIsAppLevel(boolean isAppLevel) {
		this.isAppLevel = isAppLevel;
	}

	public long getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}
}
