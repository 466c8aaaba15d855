package com.ibm.rational.test.lt.report.moeb.unifiedreport;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.Map;

/**
 * The iteration count is kept as a string, not a number, and is written as a JSON string.
 */
public class DataSet {
	
	@JsonProperty("dataSetName")
	private String scriptDsName;
	@JsonProperty("iterationCount")
	private String iterationCount;
	@JsonProperty("columnNames")
	private List<String> columnName;
	/**
	 * One map per data row; the keys are expected to match the entries in columnNames.
	 */
	@JsonProperty("data")
	private List<Map<String,String>> keyValueMap;
	
	/**
	* 
	* The Script dataset name
	* 
	*/
	@JsonProperty("dataSetName")
	public String getScriptDsName() {
		return scriptDsName;
	}
	/**
	* 
	* The Script dataset name
	* 
	*/
	@JsonProperty("dataSetName")
	public void setScriptDsName(String scriptDsName) {
		this.scriptDsName = scriptDsName;
	}
	/**
	* 
	* The Iteration Count
	* 
	*/
	@JsonProperty("iterationCount")
	public String getIterationCount() {
		return iterationCount;
	}
	/**
	* 
	* The Iteration Count
	* 
	*/
	@JsonProperty("iterationCount")
	public void setIterationCount(String iterationCount) {
		this.iterationCount = iterationCount;
	}
	/**
	* 
	* The List of key value pair
	* 
	*/
	@JsonProperty("data")
	public List<Map<String, String>> getKeyValueMap() {
		return keyValueMap;
	}
	/**
	* 
	* The List of key value pair
	* 
	*/
	@JsonProperty("data")
	public void setKeyValueMap(List<Map<String, String>> keyValueMap) {
		this.keyValueMap = keyValueMap;
	}
	
	
	/**
	* 
	* The name of the columns
	* 
	*/
	@JsonProperty("columnNames")
	public List<String> getColumnName() {
		return columnName;
	}
	
	
	/**
	* 
	* The name of the columns
	* 
	*/
	@JsonProperty("columnNames")
	public void setColumnName(List<String> columnName) {
		this.columnName = columnName;
	}

}
