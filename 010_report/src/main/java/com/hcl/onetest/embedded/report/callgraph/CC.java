package com.hcl.onetest.embedded.report.callgraph;

import java.util.ArrayList;
import java.util.List;

/**
 * A control coupling as read from a CC record of a TSF file: its id and the ids of its calls.
 */
public class CC {
	private int id;
	private List<Integer> idCalls = new ArrayList<Integer>();

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public List<Integer> getIdCalls() {
		return idCalls;
	}
}
