/*
 * Carries a verification point's type and file name, serialized as type and file. Both fields are
 * public, so they can be read or written without the accessors.
 */
package com.ibm.rational.test.lt.report.moeb.unifiedreport;

import com.fasterxml.jackson.annotation.JsonProperty;

public class VpDetails {

	@JsonProperty("type")
    public String vpType;
	
	public String getVptype() {
		return vpType;
	}

	public void setVptype(String vpType) {
		this.vpType = vpType;
	}

	@JsonProperty("file")
    public String vpFileName;

	public String getVpFileName() {
		return vpFileName;
	}

	public void setVpFileName(String vpFileName) {
		this.vpFileName = vpFileName;
	}

}
