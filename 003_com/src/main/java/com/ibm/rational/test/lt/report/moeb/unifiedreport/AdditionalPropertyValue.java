/*
 * Holds a list of Property entries that Jackson reads and writes under the key propertyList, with
 * the field and both accessors mapped to that same name.
 */
package com.ibm.rational.test.lt.report.moeb.unifiedreport;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

// additional details for log.json
public class AdditionalPropertyValue{

	@JsonProperty("propertyList")
	private List<Property> propertyList;
	/**The Property List.
	*
	*/
	@JsonProperty("propertyList")
	public List<Property> getPropertyList() {
		return propertyList;
	}
	/**
* 
* The Property List.
* 
*/
	@JsonProperty("propertyList")
	public void setPropertyList(List<Property> propertyList) {
		this.propertyList = propertyList;
	}
	
}
