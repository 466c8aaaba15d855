/*
 * Lists the report kinds, each with a display label that getValue returns; ReportsFactory maps
 * report code strings onto these constants.
 */
package com.hcl.onetest.jenkins;

public enum Reports {

	STATS("Statistics Report"),
	MOBILE_WEBUI("Mobile and Web UI Report"),
	FUNCTIONAL("Functional Report"),
	TESTLOG("Test Log (Text)"),
	FT("Functional Test Report"),
	TESTLOG_JAEGER("Test Log");
		
	private String value;

    Reports(String value) {
        this.value = value;
    }

    public String getValue() { return value; }
	
}
