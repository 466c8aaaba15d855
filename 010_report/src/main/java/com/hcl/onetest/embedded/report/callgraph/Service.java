package com.hcl.onetest.embedded.report.callgraph;

import java.util.ArrayList;
import java.util.List;

/**
 * A service ("O" record) of a TDC file: its tests and requirements.
 */
public class Service {
	private int id;
	private String name;
	private TestFile testfile;
	private List<Test> tests = new ArrayList<Test>();
	private List<Requirement> requirements = new ArrayList<Requirement>();

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public TestFile getTestfile() {
		return testfile;
	}

	public void setTestfile(TestFile testfile) {
		this.testfile = testfile;
	}

	public List<Test> getTests() {
		return tests;
	}

	public List<Requirement> getRequirements() {
		return requirements;
	}
}
