package com.hcl.onetest.embedded.report.callgraph.fdcelement;

/**
 * A condition of a decision (FDC "CE" record): number, lines and decision id.
 */
public class Cond {
	private int num;
	private int start;
	private int end;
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

	public int getIdDecision() {
		return idDecision;
	}

	public void setIdDecision(int idDecision) {
		this.idDecision = idDecision;
	}
}
