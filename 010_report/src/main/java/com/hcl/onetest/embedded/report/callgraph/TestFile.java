package com.hcl.onetest.embedded.report.callgraph;

import java.util.ArrayList;
import java.util.List;

/**
 * A test file read from a TDC file (services and tests) or from a test harness (test cases), with
 * the requirements given at file level.
 */
public class TestFile {
	private String tdc;
	private String fullname;
	private String name;
	private List<Service> services = new ArrayList<Service>();
	private List<TestCase> testcases = new ArrayList<TestCase>();
	private List<Requirement> requirements = new ArrayList<Requirement>();

	/**
	 * File name of the TDC file it was read from, null for a test harness.
	 */
	public String getTdc() {
		return tdc;
	}

	public void setTdc(String tdc) {
		this.tdc = tdc;
	}

	public String getFullname() {
		return fullname;
	}

	public void setFullname(String fullname) {
		this.fullname = fullname;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<Service> getServices() {
		return services;
	}

	public List<TestCase> getTestcases() {
		return testcases;
	}

	public List<Requirement> getRequirements() {
		return requirements;
	}
}
