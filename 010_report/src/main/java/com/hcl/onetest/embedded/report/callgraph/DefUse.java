package com.hcl.onetest.embedded.report.callgraph;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * One definition or use of a variable, located by line and column, with the branch it sits in and
 * whether tests covered it.
 */
public class DefUse {
	
	public enum Type{ global, local, param }
	public enum Where{ bloc, cond, case_ }
	
	
	private int line; // line of the def or use
	private int col; // col of use or def
	private String nameVariable; // name of the variable
	/**
	 * Stays -1 unless the variable is local or a parameter.
	 */
	private int lineLocal = -1; //if local or parameter the line where it is declared
	
	
	private String function; // the name of the function the variable belongs to
	private String moduleUuid; // the uuid of the module the variable belongs to

	private boolean isDef;
	private int numBranch;
	private Where where;
	private Type typeVariable;
	//Valeurs possible pour le type : global, local, param


	private boolean covered = false; // if covered by test  
	
	
	public int getLine() {
		return line;
	}



	public void setLine(int line) {
		this.line = line;
	}



	public int getCol() {
		return col;
	}



	public void setCol(int col) {
		this.col = col;
	}



	public String getNameVariable() {
		return nameVariable;
	}



	public void setNameVariable(String nameVariable) {
		this.nameVariable = nameVariable;
	}



	public int getLineLocal() {
		return lineLocal;
	}



	public void setLineLocal(int lineLocal) {
		this.lineLocal = lineLocal;
	}


	
	public boolean isDef() {
		return isDef;
	}



	public void setDef(boolean isDef) {
		this.isDef = isDef;
	}



	public int getNumBranch() {
		return numBranch;
	}



	public void setNumBranch(int numBranch) {
		this.numBranch = numBranch;
	}



	public Where getWhere() {
		return where;
	}



	public void setWhere(Where where) {
		this.where = where;
	}



	public Type getTypeVariable() {
		return typeVariable;
	}



	public void setTypeVariable(Type typeVariable) {
		this.typeVariable = typeVariable;
	}



	public String getFunction() {
		return function;
	}



	public void setFunction(String function) {
		this.function = function;
	}



	public String getModuleUuid() {
		return moduleUuid;
	}



	public void setModuleUuid(String moduleUuid) {
		this.moduleUuid = moduleUuid;
	}



	public boolean isCovered() {
		return covered;
	}



	public void setCovered(boolean covered) {
		this.covered = covered;
	}



	/**
	 * where and typeVariable must be set before this is called, or name() throws a
	 * NullPointerException. The key "varaibletype" is written as spelled and readers must use the
	 * same spelling.
	 */
	public JsonElement toJson() {
		JsonObject m = new JsonObject();
		m.addProperty("variablename", nameVariable);
		m.addProperty("linelocal", lineLocal);
		m.addProperty("line", line);
		m.addProperty("col", col);	
		m.addProperty("function", function);	
		m.addProperty("moduleuuid", moduleUuid);	
		m.addProperty("isdef", isDef);	
		m.addProperty("where", where.name());	
		m.addProperty("varaibletype", typeVariable.name());	
		m.addProperty("covered", covered);	

		return m;
	}
	
	
}
