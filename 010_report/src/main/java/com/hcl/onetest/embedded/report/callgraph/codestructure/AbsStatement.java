package com.hcl.onetest.embedded.report.callgraph.codestructure;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * A statement of the code structure of a function, covering the lines startLine to endLine.
 */
public abstract class AbsStatement {

	/**
	 * Called on each statement of a tree by visit.
	 */
	public interface IVisitor {
		void run(AbsStatement stmt);
	}

	int startLine;
	int endLine;

	public int getStartLine() {
		return startLine;
	}

	public void setStartLine(int startLine) {
		this.startLine = startLine;
	}

	public int getEndLine() {
		return endLine;
	}

	public void setEndLine(int endLine) {
		this.endLine = endLine;
	}

	public abstract void visit(IVisitor visitor);

	/**
	 * Places the call in this statement or one nested in it; false when its lines do not fit.
	 */
	public abstract boolean insertCall(FunctionCall call);

	/**
	 * A JSON object with the lines; subclasses add their own members.
	 */
	public JsonElement toJson() {
		JsonObject m = new JsonObject();
		m.addProperty("startLine", startLine);
		m.addProperty("endLine", endLine);
		return m;
	}
}
