/*
 * Holds an ordered chain of functions and turns each adjacent pair into a Call. It then selects
 * the control couplings whose unique id appears inside the id built from that whole chain.
 */
package com.hcl.onetest.embedded.report.callgraph;

import java.util.ArrayList;
import java.util.List;

public class Stack {
	
	private List<Function> stack = new ArrayList<>();

	public List<Function> getStack() {
		return stack;
	}

	public void setStack(List<Function> stack) {
		this.stack = stack;
	}
	
	public List<Call> toListCalls(){
		List<Call> calls= new ArrayList<>();
		// A chain of n functions yields n-1 calls, and an empty or single-entry stack yields none.
		// sameModule relies on Module.equals, which compares uuids.
		for (int i=0; i<stack.size()-1;i++) {
			Call c=new Call();
			c.setCalling_name(stack.get(i).getName());
			c.setCalled_name(stack.get(i+1).getName());
			c.setSameModule(stack.get(i+1).getModule().equals(stack.get(i).getModule()));
			calls.add(c);
		}
		return calls;		
	}
	
	public List<ControlCoupling> findControlCouplings(List<ControlCoupling> list){
		List<Call> calls = toListCalls();
		ControlCoupling ref = new ControlCoupling();
		ref.setCalls(calls);
		String uuid=ref.getUniqueId();
		List<ControlCoupling> res = new ArrayList<>();
		for ( ControlCoupling cc: list) {
			String ccuid=cc.getUniqueId();
			// Matching is by substring: a coupling is kept when its id occurs anywhere inside the
			// id of the full chain.
			if (uuid.contains(ccuid)) {
				res.add(cc);
			}
		}
		return res;
	}

}
