package com.ibm.rational.test.lt.report.moeb.unifiedreport;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * The root of logevents_unifiedreport.json: the summary and the tests.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UnifiedReportJson {

	@JsonProperty("summary")
	private Summary summary;
	@JsonProperty("test")
	private List<Test> test;

	@JsonProperty("summary")
	public Summary getSummary() {
		return summary;
	}

	@JsonProperty("summary")
	public void setSummary(Summary summary) {
		this.summary = summary;
	}

	@JsonProperty("test")
	public List<Test> getTest() {
		return test;
	}

	@JsonProperty("test")
	public void setTest(List<Test> test) {
		this.test = test;
	}

}
