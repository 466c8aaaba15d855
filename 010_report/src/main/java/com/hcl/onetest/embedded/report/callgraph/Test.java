package com.hcl.onetest.embedded.report.callgraph;

import java.util.ArrayList;
import java.util.List;

/**
 * A test ("T" record) of a service in a TDC file, with its requirements.
 */
public class Test {
	private int id;
	private String name;
	private Service service;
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

	public Service getService() {
		return service;
	}

	public void setService(Service service) {
		this.service = service;
	}

	public List<Requirement> getRequirements() {
		return requirements;
	}
}
