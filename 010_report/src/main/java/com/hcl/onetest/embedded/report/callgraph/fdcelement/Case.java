package com.hcl.onetest.embedded.report.callgraph.fdcelement;

/**
 * A case of a switch (FDC "CA" record): number, lines, decision id and the case text.
 */
public class Case {
	private int num;
	private int start;
	private int end;
	private String text;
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

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
