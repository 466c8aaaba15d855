package com.ibm.rational.test.lt.report.moeb.unifiedreport;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * The run summary; times are epoch milliseconds, executionTime is the duration in milliseconds as text.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Summary {

	@JsonProperty("name")
	private String name;
	@JsonProperty("testType")
	private String testType;
	@JsonProperty("testLocation")
	private String testLocation;
	@JsonProperty("rollUpVerdict")
	private String rollUpVerdict;
	@JsonProperty("startTime")
	private long startTime;
	@JsonProperty("endTime")
	private long endTime;
	@JsonProperty("executionTime")
	private String executionTime;
	@JsonProperty("reportGeneratedTime")
	private long reportGeneratedTime;
	@JsonProperty("autoHealed")
	private boolean autoHealed;
	@JsonProperty("environment")
	private Environment environment;
	@JsonProperty("counters")
	private List<Counters> counters;

	@JsonProperty("name")
	public String getName() {
		return name;
	}

	@JsonProperty("name")
	public void setName(String name) {
		this.name = name;
	}

	@JsonProperty("testType")
	public String getTestType() {
		return testType;
	}

	@JsonProperty("testType")
	public void setTestType(String testType) {
		this.testType = testType;
	}

	@JsonProperty("testLocation")
	public String getTestLocation() {
		return testLocation;
	}

	@JsonProperty("testLocation")
	public void setTestLocation(String testLocation) {
		this.testLocation = testLocation;
	}

	@JsonProperty("rollUpVerdict")
	public String getRollUpVerdict() {
		return rollUpVerdict;
	}

	@JsonProperty("rollUpVerdict")
	public void setRollUpVerdict(String rollUpVerdict) {
		this.rollUpVerdict = rollUpVerdict;
	}

	@JsonProperty("startTime")
	public long getStartTime() {
		return startTime;
	}

	@JsonProperty("startTime")
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	@JsonProperty("endTime")
	public long getEndTime() {
		return endTime;
	}

	@JsonProperty("endTime")
	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	@JsonProperty("executionTime")
	public String getExecutionTime() {
		return executionTime;
	}

	@JsonProperty("executionTime")
	public void setExecutionTime(String executionTime) {
		this.executionTime = executionTime;
	}

	@JsonProperty("reportGeneratedTime")
	public long getReportGeneratedTime() {
		return reportGeneratedTime;
	}

	@JsonProperty("reportGeneratedTime")
	public void setReportGeneratedTime(long reportGeneratedTime) {
		this.reportGeneratedTime = reportGeneratedTime;
	}

	@JsonProperty("autoHealed")
	public boolean getAutoHealed() {
		return autoHealed;
	}

	@JsonProperty("autoHealed")
	public void setAutoHealed(boolean autoHealed) {
		this.autoHealed = autoHealed;
	}

	@JsonProperty("environment")
	public Environment getEnvironment() {
		return environment;
	}

	@JsonProperty("environment")
	public void setEnvironment(Environment environment) {
		this.environment = environment;
	}

	@JsonProperty("counters")
	public List<Counters> getCounters() {
		return counters;
	}

	@JsonProperty("counters")
	public void setCounters(List<Counters> counters) {
		this.counters = counters;
	}

}
