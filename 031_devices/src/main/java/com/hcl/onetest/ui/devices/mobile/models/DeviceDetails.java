package com.hcl.onetest.ui.devices.mobile.models;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Names a device and its operating system (as in resource-monitor data).
 */
public class DeviceDetails {
	@JsonProperty("deviceName")
	private String deviceName;

	@JsonProperty("os")
	private String os;

	public DeviceDetails deviceName(String deviceName) {
		this.deviceName = deviceName;
		return this;
	}

	public DeviceDetails os(String os) {
		this.os = os;
		return this;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public String getOs() {
		return os;
	}
}
