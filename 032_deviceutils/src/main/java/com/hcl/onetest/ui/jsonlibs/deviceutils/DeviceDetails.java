package com.hcl.onetest.ui.jsonlibs.deviceutils;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One device the backend service lists: its type (Android, IOS ...), name, OS version and id.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DeviceDetails {

	@JsonProperty("type")
	private String type = null;

	@JsonProperty("devicename")
	private String devicename = null;

	@JsonProperty("version")
	private String version = null;

	@JsonProperty("deviceid")
	private String deviceid = null;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDevicename() {
		return devicename;
	}

	public void setDevicename(String devicename) {
		this.devicename = devicename;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getDeviceid() {
		return deviceid;
	}

	public void setDeviceid(String deviceid) {
		this.deviceid = deviceid;
	}
}
