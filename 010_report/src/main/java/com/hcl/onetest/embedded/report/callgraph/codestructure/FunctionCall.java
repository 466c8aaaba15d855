/*
 * A leaf statement that names the called function; it never holds other calls.
 */
package com.hcl.onetest.embedded.report.callgraph.codestructure;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class FunctionCall extends AbsStatement{
	private String calledFunction;


	public String getCalledFunction() {
		return calledFunction;
	}

	public void setCalledFunction(String calledFunction) {
		this.calledFunction = calledFunction;
	}


	@Override
	public void visit(IVisitor visitor) {

	}
	
	/**
	 * Always returns false, so a block trying to nest a call inside an existing call moves on to
	 * the next statement.
	 */
	@Override
	public boolean insertCall(FunctionCall call) {
		return false;
	}
	@Override
	public JsonElement toJson() {
		JsonObject m= (JsonObject)super.toJson();
		m.addProperty("type", "call");
		m.addProperty("called", calledFunction);
		return m;
	}



}
