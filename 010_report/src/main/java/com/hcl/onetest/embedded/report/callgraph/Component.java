package com.hcl.onetest.embedded.report.callgraph;

import java.util.ArrayList;
import java.util.List;

/**
 * A named group of modules given in the components file; couplings inside it are folded.
 */
public class Component {
	private String name;
	private List<Module> modules = new ArrayList<Module>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<Module> getModules() {
		return modules;
	}

	public void addModule(Module m) {
		modules.add(m);
	}
}
