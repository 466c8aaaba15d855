/*
 * An if-statement node with a condition, a then block and an else block; implicitElse marks an
 * else that is absent from the source. Function calls go to the first part whose line span
 * contains them. Visiting runs the visitor on the node and then on both branches.
 */
package com.hcl.onetest.embedded.report.callgraph.codestructure;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class IfStatement extends AbsStatement {

	private Condition expressionCondition = new Condition();
	private StatementBloc statmentThen ;
	private StatementBloc statmentElse ;
	private boolean implicitElse;


	public Condition getExpressionCondition() {
		return expressionCondition;
	}


	public void setExpressionCondition(Condition expressionCondition) {
		this.expressionCondition = expressionCondition;
	}



	public StatementBloc getStatmentThen() {
		return statmentThen;
	}


	public void setStatmentThen(StatementBloc statmentThen) {
		this.statmentThen = statmentThen;
	}


	public StatementBloc getStatmentElse() {
		return statmentElse;
	}


	public void setStatmentElse(StatementBloc statmentElse) {
		this.statmentElse = statmentElse;
	}


	public boolean isImplicitElse() {
		return implicitElse;
	}


	public void setImplicitElse(boolean implicitElse) {
		this.implicitElse = implicitElse;
	}


	@Override
	public void visit(IVisitor visitor) {
		// Both branches are visited unconditionally, so statmentThen and statmentElse must be
		// non-null here, unlike in toJson.
		visitor.run(this);
		statmentThen.visit(visitor);
		statmentElse.visit(visitor);

	}

	@Override
	public boolean insertCall(FunctionCall call) {
		// Tries the condition first, then the then block, then the else block. With an implicit
		// else, a call left over is rejected rather than placed in the else block. statmentThen
		// must be set when this runs.
		boolean done=expressionCondition.insertCall(call);
		if (!done) {
			done=statmentThen.insertCall(call);
			if (!done) {
				if (!implicitElse)return statmentElse.insertCall(call);
				else return false;
			}else return true;
		}else {
			return true;
		}
	}

	@Override
	public JsonElement toJson() {
		JsonObject m= (JsonObject)super.toJson();
		m.addProperty("type", "if");
		m.add("condition", expressionCondition.toJson());
		// A null branch is written as JSON null rather than left out.
		m.add("then",statmentThen==null?null:statmentThen.toJson());
		m.add("else",statmentElse==null?null:statmentElse.toJson());
		m.addProperty("implicit", implicitElse);
		return m;
	}



}
