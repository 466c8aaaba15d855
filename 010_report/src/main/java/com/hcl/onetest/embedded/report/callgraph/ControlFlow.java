/*
 * Holds one call path as an ordered list of CallWithAlternates, together with its stack size, a
 * recursion flag, a duplicate flag and the set of functions whose stacks are missing. Paths are
 * compared in two ways: equals matches the calls pairwise with equals, and hasSimilarCalls does
 * the same with similarTo. Both require equal length and the same order. getUniqueId, toString and
 * toJson each walk the calls in list order.
 */
package com.hcl.onetest.embedded.report.callgraph;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ControlFlow {
	
	private List<CallWithAlternates> calls = new ArrayList<CallWithAlternates>();
	/**
	 * -1 until setSize or the copy constructor gives a value; toJson writes it as stacksize
	 * unchanged.
	 */
	private int size = -1;
	private boolean isRecursive = false;
	
	private Set<Function> missingFunctionStacks = new HashSet<Function>();
	private boolean isDuplicate = false;

	/**
	 * Concatenates each call's id in parentheses, so ids a and b give "(a)(b)"; with no calls the
	 * result is an empty string.
	 */
	public String getUniqueId() {
		String s = "";
		for(Call c : calls) {
			s += "(" + c.getUniqueId() + ")";
		}
		return s;
	}
	
	public ControlFlow() {
		
	}
	
	/**
	 * Copies the call references into a new list, plus size and isRecursive; missingFunctionStacks
	 * starts empty and isDuplicate false.
	 */
	public ControlFlow(ControlFlow cf) {
		for(CallWithAlternates c : cf.getCalls()) {
			calls.add(c);
		}
		this.size = cf.size;
		this.isRecursive = cf.isRecursive;
	}
	
	public List<CallWithAlternates> getCalls() {
		return calls;
	}

	public void setCalls(List<CallWithAlternates> calls) {
		this.calls = calls;
	}

	public void addCall(Call c) {
		calls.add(new CallWithAlternates(c));
	}


	public Set<Function> getMissingFunctionStacks() {
		return missingFunctionStacks;
	}

	public void setMissingFunctionStacks(Set<Function> missingFunctionStacks) {
		this.missingFunctionStacks = missingFunctionStacks;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public boolean isRecursive() {
		return isRecursive;
	}

	public void setRecursive(boolean isRecursive) {
		this.isRecursive = isRecursive;
	}

	public boolean isDuplicate() {
		return isDuplicate;
	}

	public void setDuplicate(boolean isDuplicate) {
		this.isDuplicate = isDuplicate;
	}
	
	public boolean hasSimilarCalls(ControlFlow cc) {
		if(cc.getCalls().size() == getCalls().size()) {
			for(int i=0; i < getCalls().size(); i++) {
				if(!cc.getCalls().get(i).similarTo(getCalls().get(i))) {
					return false;
				}
			}
			return true;
		} else {
			return false;
		}		
	}

	@Override
	public boolean equals(Object obj) {
		if(obj instanceof ControlFlow) {
			ControlFlow cc = (ControlFlow)obj;
			if(cc.getCalls().size() == getCalls().size()) {
				for(int i=0; i < getCalls().size(); i++) {
					if(!cc.getCalls().get(i).equals(getCalls().get(i))) {
						return false;
					}
				}
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
	
	
	public JsonElement toJson() {
		JsonObject m = new JsonObject();
		m.addProperty("isRecursive", isRecursive);
		m.addProperty("stacksize", size);			
		
		JsonArray fs = new JsonArray();			
		for(Call c : calls) {
			fs.add(c.toJson());
		}
		m.add("calls", fs);	
		
		fs = new JsonArray();			
		for(Function f : missingFunctionStacks) {
			JsonObject mf = new JsonObject();
			mf.addProperty("name", f.getName());		
			fs.add(mf);
		}
		m.add("missingfunctions", fs);	

		fs = new JsonArray();			
		m.add("alternates", fs);	
					
		return m;
	}
	
	
	@Override
	public String toString() {
		// Starts with the first call's calling name, then appends each called name, so calls f to
		// g and g to h read "f => g => h".
		String s = "";
		for(Call c : calls) {
			if(s.equals("")) {
				s = c.getCalling_name();
			}
			s += " => " + c.getCalled_name();
		}
		return s;
	}
}
