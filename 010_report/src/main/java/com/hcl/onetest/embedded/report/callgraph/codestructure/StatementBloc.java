/*
 * A block of statements kept in source-line order. It places each incoming function call either
 * inside a nested statement that covers its lines or between statements as a new entry. It then
 * visits and serializes its children in that order.
 */
package com.hcl.onetest.embedded.report.callgraph.codestructure;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class StatementBloc extends AbsStatement{
	private List<AbsStatement> statments = new ArrayList<>();
	/**
	 * Stays -1 until a block number is assigned.
	 */
	private int numBloc = -1;
	
	public int getNumBloc() {
		return numBloc;
	}

	public void setNumBloc(int numBloc) {
		this.numBloc = numBloc;
	}


	public List<AbsStatement>getStatments() {
		return statments;
	}

	public void setStatments(List<AbsStatement> statments) {
		this.statments = statments;
	}
	
	@Override
	public boolean insertCall(FunctionCall call) {
		// A call outside this block's own line span is rejected outright.
		if (call.getStartLine()>=getStartLine() && call.getEndLine()<=getEndLine()) {
			if (statments.size()==0) {
				statments.add(call);
				return true;
			}
			for (int i=0; i<statments.size(); i++) {
				AbsStatement stmt=statments.get(i);
				if (call.endLine<stmt.startLine) {
					statments.add(i , call);
					return true;
				} else {
					boolean done = stmt.insertCall(call);
					if (done) return true;
				}
			}
			//A la fin
			if (call.startLine>statments.get(statments.size()-1).endLine) {
				statments.add(call);
				return true;
			}
			return false;
		}
		return false;
	}
	@Override
	public JsonElement toJson() {
		JsonObject m= (JsonObject)super.toJson();
		m.addProperty("type", "bloc");
		m.addProperty("numBloc", numBloc);
		JsonArray rs = new JsonArray();
		for (AbsStatement as: statments) {
			rs.add(as.toJson());
		}
		m.add("statements", rs);
		return m;
	}

	@Override
	public void visit(IVisitor visitor) {
		// Runs the visitor on the block itself before its children, which are visited in list
		// order.
		visitor.run(this);
		for (AbsStatement s : statments) {
			s.visit(visitor);
		}
		
	}


}
