package com.hcl.onetest.embedded.report.callgraph.fdcelement;

/**
 * A procedure entry or exit of a function (FDC "PR" record): number, lines and whether it is a return.
 */
public class Proc {
	private int num;
	private int start;
	private int end;
	private boolean isReturn;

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

	public boolean isReturn() {
		return isReturn;
	}

	public void setReturn(boolean isReturn) {
		this.isReturn = isReturn;
	}
}
