/*
 * A condition expression in the statement tree. It collects the function calls whose line span
 * falls inside its own and writes them to JSON next to the base statement fields.
 */
package com.hcl.onetest.embedded.report.callgraph.codestructure;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class Condition extends AbsStatement{
	private List<FunctionCall> calls = new ArrayList<>();
	/**
	 * Stays -1 until a decision id is assigned.
	 */
	private int idDecision=-1;


	public List<FunctionCall> getCalls() {
		return calls;
	}

	public void setCalls(List<FunctionCall> calls) {
		this.calls = calls;
	}

	public int getIdDecision() {
		return idDecision;
	}

	public void setIdDecision(int idCond) {
		this.idDecision = idCond;
	}

	/**
	 * Does nothing, so a visitor never reaches a condition or its calls.
	 */
	@Override
	public void visit(IVisitor visitor) {
		
	}

	@Override
	public JsonElement toJson() {
		JsonObject m= (JsonObject)super.toJson();		
		JsonArray jcalls= new JsonArray();
		for (FunctionCall c:calls) {
			jcalls.add(c.toJson());
		}		
		m.add("calls", jcalls);
		return m;
	}

	@Override
	public boolean insertCall(FunctionCall call) {
		// Containment is inclusive at both ends, and calls are appended in arrival order without
		// sorting.
		if (call.getStartLine()>=getStartLine() && call.getEndLine()<=getEndLine()) {
			calls.add(call);
			return true;
		}
		return false;
	}




}
