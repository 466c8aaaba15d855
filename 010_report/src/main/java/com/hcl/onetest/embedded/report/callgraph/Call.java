/*
 * Holds one call site: the calling and called function names, its line and column, an idtsf index,
 * whether both functions share a module, and an nbcalled count. It can be copied and converted to
 * and from JSON. CallGraph.link rewrites the called name and sameModule for each call.
 * CallGraph.computeWCET multiplies the called function's WCET by nbcalled and treats 0 as a call
 * that never runs.
 */
package com.hcl.onetest.embedded.report.callgraph;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;

public class Call {
	private String calling_name, called_name;
	private int line, col, idtsf;
	private boolean sameModule;
	private int nbcalled = 0;
	public Call() {	
	}
	public Call(Call c) {
		this.calling_name = c.calling_name;
		this.called_name = c.called_name;
		this.line = c.line;
		this.col = c.col;
		this.idtsf = c.idtsf;
		this.sameModule = c.sameModule;
		this.nbcalled = c.nbcalled;
	}
	
	/**
	 * Reads the keys that toJson writes; idtsf is not among them, so here it stays 0.
	 */
	public Call(JsonObject json, HashMap<String,Function> functions) {
		calling_name = json.get("calling").getAsString();
		called_name = json.get("called").getAsString();
		line = json.get("line").getAsInt();
		col = json.get("col").getAsInt();
		sameModule = json.get("same_module").getAsBoolean();
		nbcalled = json.get("nbcalled").getAsInt();
	}
	
	/**
	 * Create an unique id for the call
	 * Call-from(<name of calling>)-to(<name of called>)[<line>,<col>]
	 * @return the unique id
	 */
	public String getUniqueId() {
		return "Call-from("+calling_name+")-to("+called_name+")["+line+","+col+"]";
	}
	
	public int getLine() {
		return line;
	}
	public void setLine(int line) {
		this.line = line;
	}
	public String getCalling_name() {
		return calling_name;
	}
	public void setCalling_name(String calling_name) {
		this.calling_name = calling_name;
	}
	public String getCalled_name() {
		return called_name;
	}
	public void setCalled_name(String called_name) {
		this.called_name = called_name;
	}

	public boolean isSameModule() {
		return sameModule;
	}
	public void setSameModule(boolean sameModule) {
		this.sameModule = sameModule;
	}
	public int getCol() {
		return col;
	}
	public void setCol(int col) {
		this.col = col;
	}
	public int getIdtsf() {
		return idtsf;
	}
	public void setIdtsf(int idtsf) {
		this.idtsf = idtsf;
	}
	public int getNbcalled() {
		return nbcalled;
	}
	public void setNbcalled(int nbcalled) {
		this.nbcalled = nbcalled;
	}
	/**
	 * Compares names only, so two calls from main to foo on different lines are similar but not
	 * equal.
	 */
	public boolean similarTo(Call call) {
		return (call.getCalling_name().equals(getCalling_name())) && 
				(call.getCalled_name().equals(getCalled_name()));
	}
	
	@Override
	public String toString() {
		return getCalling_name() + " => " + getCalled_name();
	}
	
	@Override
	public boolean equals(Object obj) {
		// Equality also needs the same line and column, unlike similarTo.
		if (obj instanceof Call) {
			return (((Call)obj).getCalling_name().equals(getCalling_name())) && 
					(((Call)obj).getCalled_name().equals(getCalled_name())) && 
					(((Call)obj).getLine() == getLine()) &&
					(((Call)obj).getCol() == getCol());
		}
		return false;
	}
	/**
	 * The key names must match the ones read by the JSON constructor.
	 */
	public JsonElement toJson() {
		 JsonObject m = new JsonObject();
		 m.addProperty("calling",calling_name);
		 m.addProperty("called",called_name);
		 m.addProperty("line",line);
		 m.addProperty("col",col);
		 m.addProperty("same_module",sameModule);
		 m.addProperty("nbcalled",nbcalled);
		 return m;
	}
}
