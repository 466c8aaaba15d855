package com.ibm.rational.test.lt.report.moeb.unifiedreport;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.List;

// additional details for log.json
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class AdditionalDetails {

	/**
	 * Written under the JSON key "properties", not under the field name.
	 */
	@JsonProperty("properties")
	private List<Property> propertyList;
	@JsonProperty("thinktime")
	private ThinkTime thinkTime;
	@JsonProperty("alertDescriptor")
	private AlertDescriptor alertDescriptor;
	/**
	 * Verification point details, written under the short key "vp".
	 */
	@JsonProperty("vp")
	private VpDetails vp;
	
	/**
	 * @return the vp
	 */
	public VpDetails getVp() {
		return vp;
	}


	/**
	 * @param vp the vp to set
	 */
	public void setVp(VpDetails vp) {
		this.vp = vp;
	}

	/**
	 * @return the propertyList
	 */
	public List<Property> getPropertyList() {
		return propertyList;
	}

	/**
	 * @param propertyList the propertyList to set
	 */
	public void setPropertyList(List<Property> propertyList) {
		this.propertyList = propertyList;
	}


	/**
	 * @return the thinkTime
	 */
	public ThinkTime getThinkTime() {
		return thinkTime;
	}

	/**
	 * @param thinkTime the thinkTime to set
	 */
	public void setThinkTime(ThinkTime thinkTime) {
		this.thinkTime = thinkTime;
	}

	/**
	 * @return the alertDescriptor
	 */
	public AlertDescriptor getAlertDescriptor() {
		return alertDescriptor;
	}

	/**
	 * @param alertDescriptor the alertDescriptor to set
	 */
	public void setAlertDescriptor(AlertDescriptor alertDescriptor) {
		this.alertDescriptor = alertDescriptor;
	}
	
}
