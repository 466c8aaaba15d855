/*
 * A for-loop block whose condition expression gets first claim on function calls, ahead of the
 * loop body.
 */
package com.hcl.onetest.embedded.report.callgraph.codestructure;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class ForStatement extends StatementBloc{

	private Condition expressionCondition = new Condition();

	public Condition getExpressionCondition() {
		return expressionCondition;
	}

	public void setExpressionCondition(Condition expressionCondition) {
		this.expressionCondition = expressionCondition;
	}
	
	
	@Override
	public boolean insertCall(FunctionCall call) {
		// A call inside the condition's line span stays there; otherwise the StatementBloc rules
		// place it in the body.
		boolean done=expressionCondition.insertCall(call);
		if (!done)return super.insertCall(call);
		return true;
	}
	
	@Override
	public JsonElement toJson() {
		JsonObject m= (JsonObject)super.toJson();
		m.addProperty("type", "for");
		m.add("condition", expressionCondition.toJson());
		return m;
	}

}
