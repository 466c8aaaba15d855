package com.bravoria.test.ft.services;

import java.util.ArrayList;

/**
 * DatapoolStore class
 * 
 * This class holds lists of predefined values of variables from datapool for a
 * datapool record.The length of the variable and value list will be same
 */
public class DatapoolStore {
	/**
	 * count always equals the size of both lists, because they only grow together in
	 * addDpVariable.
	 */
	private int count = 0;
	private ArrayList<String> dpVariableList = new ArrayList<String>();
	private ArrayList<Object> dpValueList = new ArrayList<Object>();

	
	public DatapoolStore() {
	}
	public DatapoolStore(String dpVariableName, Object dpVariableValue) {
		this();
		addDpVariable(dpVariableName, dpVariableValue);
	}

	public void addDpVariable(String dpVariableName, Object dpVariableValue) {

		// A null or empty name drops the pair, so neither list grows.
		if (dpVariableName == null || dpVariableName.equals(""))
			return;

		// Values are always stored as strings, with null kept as "", so the value getter's String
		// cast holds.
		if (dpVariableValue == null)
			dpVariableValue = "";
		else if (!(dpVariableValue instanceof String))
			dpVariableValue = dpVariableValue.toString();

		count++;
		dpVariableList.add(dpVariableName);
		dpValueList.add(dpVariableValue);		
	}
	
	public String getDpVariableNameAtIndex(int index) {
		// Only the upper bound is checked; a negative index throws IndexOutOfBoundsException.
		return (index < count) ? dpVariableList.get(index) : null;
   }

	public String getDpVariableValueAtIndex(int index) {
		return (index < count) ? (String) dpValueList.get(index) : null;
   }

	public int getTotalRecords(){
		 return count;
	 }
	
	/**
	 * This method returns the list of all the datapool variables used for a data
	 * pool record as one string in the form of { dp var : value }, { dp var : value },
	 * ...
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		// Example: pairs (a,1) and (b,"") give "{ a : 1 }, { b :  }".
		for (int i=0; i < count; i++) {
				if (i > 0)
					sb.append(", ");
				sb.append("{ ");
				sb.append(dpVariableList.get(i));
				sb.append(" : ");
				sb.append(dpValueList.get(i).toString());
				sb.append(" }");
		}
		return sb.toString();
	}

}
