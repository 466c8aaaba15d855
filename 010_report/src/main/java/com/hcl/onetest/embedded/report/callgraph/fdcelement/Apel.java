package com.hcl.onetest.embedded.report.callgraph.fdcelement;

/**
 * A call made by a function (FDC "AP" record): number, lines and the called function.
 */
public class Apel {
	private int num;
	private int start;
	private int end;
	private String calledName;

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

	public String getCalledName() {
		return calledName;
	}

	public void setCalledName(String calledName) {
		this.calledName = calledName;
	}
}
