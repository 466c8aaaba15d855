package com.hcl.onetest.ui.jsonlibs.deviceutils;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * JSON model of the backend's device list, {"devices": [ ... ]}.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DeviceList {

	@JsonProperty("devices")
	private List<DeviceDetails> devices = new ArrayList<DeviceDetails>();

	public List<DeviceDetails> getDevices() {
		return devices;
	}

	public void setDevices(List<DeviceDetails> devices) {
		this.devices = devices;
	}

	public DeviceList addDevices(List<DeviceDetails> moreDevices) {
		if (moreDevices != null) {
			if (devices == null) {
				devices = new ArrayList<DeviceDetails>();
			}
			devices.addAll(moreDevices);
		}
		return this;
	}

	/**
	 * Null when the JSON can't be read.
	 */
	public static DeviceList toJava(String jsonStr) {
		try {
			return new ObjectMapper().readValue(jsonStr, DeviceList.class);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
}
