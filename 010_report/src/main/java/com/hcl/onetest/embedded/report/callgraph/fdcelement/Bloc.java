package com.hcl.onetest.embedded.report.callgraph.fdcelement;

/**
 * A bloc of a function (FDC "BL" record): number, lines, path in the bloc tree ("/" is the function body), implicit or explicit, and the decision it belongs to.
 */
public class Bloc {
	private int num;
	private int start;
	private int end;
	private String path;
	private boolean implicit;
	private int idDecision;

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public int getEnd() {
		return end;
	}

	public void setEnd(int end) {
		this.end = end;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public boolean isImplicit() {
		return implicit;
	}

	public void setImplicit(boolean implicit) {
		this.implicit = implicit;
	}

	public int getIdDecision() {
		return idDecision;
	}

	public void setIdDecision(int idDecision) {
		this.idDecision = idDecision;
	}
}
