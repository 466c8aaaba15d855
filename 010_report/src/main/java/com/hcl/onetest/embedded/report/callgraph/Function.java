/*
 * Describes one function of the call graph: its module, source line, the calls it makes, the names
 * of its callers and its stack and timing figures. The JSON constructor reads the fields that
 * toJson writes and attaches the new function to the matching module's function list, so the
 * modules must be built first. Calls, counters, the max and sum figures and wcet are not read
 * back; they are set later through the setters. Two functions are equal when their name and module
 * match.
 */
package com.hcl.onetest.embedded.report.callgraph;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.hcl.onetest.embedded.report.callgraph.codestructure.EntryPoint;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class Function {
	private String name;
	private Module module;
	private int id;
	private int line;
	private boolean isstatic = false;
	private List<Call> calls = new ArrayList<Call>(); 
	private int nbCalled = 0;
	private int nbStaticCalls = 0;
	private EntryPoint code = null;
	
	/**
	 * -1 marks a value that has not been set; toJson writes these fields as they are, so -1
	 * reaches the output.
	 */
	private int stacksize = -1;
	private int level = -1;
	private long maxLocal = -1, maxTotal = -1, sumLocal = 0, sumTotal = 0, wcet = -1;
	
	/**
	 * Caller entries as strings taken from the JSON calledby array; it is a set, so repeated
	 * entries collapse to one.
	 */
	private Set<String> calledBy = new HashSet<String>();
	
	public Function() {
		
	}
	
	public Function(JsonObject json, List<Module> modules) {		
		this.name = json.get("name").getAsString();
		String moduleUuid = json.get("module").getAsString();
		// Linear search by uuid; the first match wins and receives this function. With no match,
		// module stays null, and getUniqueId, toString and toJson, which dereference it, cannot be
		// used.
		for(Module m : modules) {
			if(m.getUuid().equals(moduleUuid)) {
				this.module = m;
				m.getFunctions().add(this);
				break;
			}
		}
		this.id = json.get("id").getAsInt();
		this.line = json.get("line").getAsInt();		
		this.stacksize = json.get("stacksize").getAsInt();	
		this.level = json.get("level").getAsInt();
		JsonArray jcalls = json.get("calledby").getAsJsonArray();
		for (Iterator<JsonElement> iterator = jcalls.iterator(); iterator.hasNext();) {
			JsonElement fuuid = iterator.next();
			// Each element is cast to JsonPrimitive, so calledby must hold plain values, not
			// objects or arrays.
			calledBy.add(((JsonPrimitive) fuuid).getAsString());	
		}
	}
	
	/**
	 * Combines the name and the module uuid, so f in module u gives "Function-fin(u)".
	 */
	public String getUniqueId() {
		return "Function-" + name + "in(" + module.getUuid() + ")";
	}
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public Module getModule() {
		return module;
	}
	public void setModule(Module module) {
		this.module = module;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getLine() {
		return line;
	}
	public void setLine(int line) {
		this.line = line;
	}
	public List<Call> getCalls() {
		return calls;
	}
	public void setCalls(List<Call> calls) {
		this.calls = calls;
	}
	public int getNbCalled() {
		return nbCalled;
	}
	public void setNbCalled(int nbCalled) {
		this.nbCalled = nbCalled;
	}
	public int getNbStaticCalls() {
		return nbStaticCalls;
	}
	public void setNbStaticCalls(int nbStaticCalls) {
		this.nbStaticCalls = nbStaticCalls;
	}
	public int getStacksize() {
		return stacksize;
	}
	public void setStacksize(int stacksize) {
		this.stacksize = stacksize;
	}

	public EntryPoint getCode() {
		return code;
	}

	public void setCode(EntryPoint code) {
		this.code = code;
	}

	public boolean isIsstatic() {
		return isstatic;
	}

	public void setIsstatic(boolean isstatic) {
		this.isstatic = isstatic;
	}



	public Set<String> getCalledBy() {
		return calledBy;
	}

	public void addCalledBy(String f) {
		calledBy.add(f);
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}
	

	public long getMaxLocal() {
		return maxLocal;
	}

	public void setMaxLocal(long maxLocal) {
		this.maxLocal = maxLocal;
	}

	public long getMaxTotal() {
		return maxTotal;
	}

	public void setMaxTotal(long maxTotal) {
		this.maxTotal = maxTotal;
	}

	public long getSumLocal() {
		return sumLocal;
	}

	public void setSumLocal(long sumLocal) {
		this.sumLocal = sumLocal;
	}

	public long getSumTotal() {
		return sumTotal;
	}

	public void setSumTotal(long sumTotal) {
		this.sumTotal = sumTotal;
	}

	public long getWcet() {
		return wcet;
	}

	public void setWcet(long wcet) {
		this.wcet = wcet;
	}

	
	
	
	
	@Override
	public String toString() {				
		return getName() + "[" + getModule().getName() + "]";
	}
	
	@Override
	public boolean equals(Object obj) {
		if(obj instanceof Function) {
			return ((Function)obj).getName().equals(getName()) && getModule().equals(((Function)obj).getModule());
		} else {
			return false;
		}		
	}
	
	public JsonElement toJson() {
		JsonObject m = new JsonObject();
		m.addProperty("name", name);
		m.addProperty("line", line);
		m.addProperty("id", id);
		m.addProperty("stacksize", stacksize);			
		m.addProperty("nbCalled", nbCalled);			
		m.addProperty("module", module.getUuid());	
		
		JsonArray fs = new JsonArray();			
		for(Call c : calls) {
			fs.add(c.toJson());
		}
		m.add("calls", fs);
		
		m.addProperty("level", level);
		
		fs = new JsonArray();
		for(String f : calledBy) {
			fs.add(f);
		}
		m.add("calledby", fs);	
		
		// Statistics are written only once the function has been called, which also keeps
		// averageLocal from dividing by zero. The division is on longs, so sumLocal 10 over
		// nbCalled 3 gives 3.
		if(nbCalled > 0) {
			m.addProperty("maxLocal", maxLocal);
			m.addProperty("maxTotal", maxTotal);
			m.addProperty("sumLocal", sumLocal);
			m.addProperty("sumTotal", sumTotal);
			m.addProperty("averageLocal", sumLocal/nbCalled);		
		}
		m.addProperty("wcet", wcet);				

		// code is present only after it has been assigned, for example by generateCodeStructure in
		// the subclass.
		if(code != null) {
			m.add("code", code.toJson());
		}
		
		return m;
	}
}
