/*
 * Plain mutable data holder with getters and setters. Setters store the values as given, so lists
 * and maps passed in stay shared with the caller. readJsonDetails fills only exportedFileName; on
 * that path the lists, boxed counts and map stay null, the longs stay zero and autoHealed stays
 * false.
 */
package com.hcl.onetest.ui.reports.utils;

import java.util.List;
import java.util.Map;

/**
 * Holds the file name that readJsonDetails builds from a report's summary, and the summary details
 * that readSummaryDetails takes from the report for the PDF export.
 */
public class UnifiedJsonDetails {
	/**
	 * The fields are package-private, so classes in the same package, such as ReportUtil, can read
	 * and write them without the accessors.
	 */
	String exportedFileName;
	List<String> aut;
	List<String> applicationRuntime;
	List<String> platform;
	List<String> resourceAppRuntime;
	/**
	 * Primitive, so an unset time reads as 0 and cannot be told apart from a stored zero.
	 */
	long startTime;
	long endTime;
	String duration;
	/**
	 * Boxed counts stay null until set, and unboxing an unset one into an int throws
	 * NullPointerException.
	 */
	Integer totalTests;
	Integer passedTests;
	Integer failedTests;
	String testType;
	String testName;
	String testLocation;
	String rollUpVerdict;
	boolean autoHealed;
	Map<String, Integer> browsersCounterMap;

	public String getExportedFileName() {
		return exportedFileName;
	}

	public void setExportedFileName(String exportedFileName) {
		this.exportedFileName = exportedFileName;
	}

	public List<String> getAut() {
		return aut;
	}

	public void setAut(List<String> aut) {
		this.aut = aut;
	}

	public List<String> getApplicationRuntime() {
		return applicationRuntime;
	}

	public void setApplicationRuntime(List<String> applicationRuntime) {
		this.applicationRuntime = applicationRuntime;
	}

	public List<String> getPlatform() {
		return platform;
	}

	public void setPlatform(List<String> platform) {
		this.platform = platform;
	}

	public List<String> getResourceAppRuntime() {
		return resourceAppRuntime;
	}

	public void setResourceAppRuntime(List<String> resourceAppRuntime) {
		this.resourceAppRuntime = resourceAppRuntime;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public Integer getTotalTests() {
		return totalTests;
	}

	public void setTotalTests(Integer totalTests) {
		this.totalTests = totalTests;
	}

	public Integer getPassedTests() {
		return passedTests;
	}

	public void setPassedTests(Integer passedTests) {
		this.passedTests = passedTests;
	}

	public Integer getFailedTests() {
		return failedTests;
	}

	public void setFailedTests(Integer failedTests) {
		this.failedTests = failedTests;
	}

	public String getTestType() {
		return testType;
	}

	public void setTestType(String testType) {
		this.testType = testType;
	}

	public String getTestName() {
		return testName;
	}

	public void setTestName(String testName) {
		this.testName = testName;
	}

	public String getTestLocation() {
		return testLocation;
	}

	public void setTestLocation(String testLocation) {
		this.testLocation = testLocation;
	}

	public String getRollUpVerdict() {
		return rollUpVerdict;
	}

	public void setRollUpVerdict(String rollUpVerdict) {
		this.rollUpVerdict = rollUpVerdict;
	}

	public boolean getAutoHealed() {
		return autoHealed;
	}

	public void setAutoHealed(boolean autoHealed) {
		this.autoHealed = autoHealed;
	}

	public void setBrowsersCounterMap(Map<String, Integer> browsersCounterMap) {
		this.browsersCounterMap = browsersCounterMap;
	}
}
