package com.hcl.onetest.ui.devices.models;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Property values read from a control on the device, as name (key) and value pairs.
 */
public class Properties {
	@JsonProperty("properties")
	private List<ControlInformation> properties = new ArrayList<>();

	public List<ControlInformation> getProperties() {
		return properties;
	}

	public void setProperties(List<ControlInformation> properties) {
		this.properties = properties;
	}

	public Properties addPropertiesItem(ControlInformation property) {
		this.properties.add(property);
		return this;
	}
}
