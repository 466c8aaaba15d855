/*
 * Wraps a payload string in an envelope made of an id, a declared class name, a numeric request
 * type and a unique id, and converts that envelope to and from JSON with the codehaus Jackson
 * mapper. toJsonStr pretty-prints the current fields. toJava parses text into a new instance
 * through the no-argument constructor and the setters. Both methods catch IOException, print its
 * stack trace and return null, so callers must check for null.
 */
package com.hcl.onetest.ui.recording.models;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.ObjectWriter;

public class UIPacket {
	@JsonProperty("id") private String id;
	@JsonProperty("declaredClass") private String declaredClass;
	/**
	 * This is a primitive int, so JSON that lacks this key leaves the value the constructor set,
	 * which is 1 for the no-argument constructor.
	 */
	@JsonProperty("requestType") private int requestType;
	@JsonProperty("uniqueId") private String uniqueId;
	/**
	 * Carries another object's JSON already turned into text, so it is written as one escaped
	 * string value, not as a nested object.
	 */
	@JsonProperty("jsonString") private String jsonString;
	
	/**
	 * Jackson skips static fields, so these two values never appear in the serialized packet.
	 */
	public static String ActionType = "1"; 
    public static String ScreenshotType = "2";
    
	/**
	 * toJava relies on this constructor: Jackson creates the object with it and then overwrites
	 * only the keys present in the input.
	 */
	public UIPacket() {
		// Default values for the packet fields
		this.id = "0";
		this.declaredClass = "com.ibm.rational.test.lt.core.moeb.model.transfer.testscript.WebRecorderStep";
		this.requestType = 1;
		this.uniqueId = "1";
		this.jsonString = "";
	}
	public UIPacket(String id, String declaredClass, int requestType, String uniqueId, String jsonString) {
		this.id = id;
		this.declaredClass = declaredClass;
		this.requestType = requestType;
		this.uniqueId = uniqueId;
		this.jsonString = jsonString;
	}
	@JsonProperty("id")
	public String getId() {
		return this.id;
	}

	@JsonProperty("id")
	public void setId(String id) {
		this.id = id;
	}

	@JsonProperty("declaredClass")
	public String getDeclaredClass() {
		return this.declaredClass;
	}

	@JsonProperty("declaredClass")
	public void setDeclaredClass(String declaredClass) {
		this.declaredClass = declaredClass;
	}

	@JsonProperty("requestType")
	public int getRequestType() {
		return this.requestType;
	}

	@JsonProperty("requestType")
	public void setRequestType(int requestType) {
		this.requestType = requestType;
	}

	@JsonProperty("uniqueId")
	public String getUniqueId() {
		return this.uniqueId;
	}

	@JsonProperty("uniqueId")
	public void setUniqueId(String uniqueId) {
		this.uniqueId = uniqueId;
	}

	@JsonProperty("jsonString")
	public String getJsonString() {
		return this.jsonString;
	}

	@JsonProperty("jsonString")
	public void setJsonString(String jsonString) {
		this.jsonString = jsonString;
	}
	@Override
	public String toString() {
		return getId() + ", " + getDeclaredClass() + ", " + getRequestType() + ", " +
		getUniqueId() + ", " + getJsonString();
	}
	
	public String toJsonStr() {
		ObjectMapper objMapper = new ObjectMapper();
		String jsonStr = null;
		try {
			// withDefaultPrettyPrinter spreads the output over indented lines. The annotated
			// getters supply the keys.
			ObjectWriter objWriter = objMapper.writer().withDefaultPrettyPrinter();
			jsonStr = objWriter.writeValueAsString(this);
			return jsonStr;
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reached only after a write failure.
		return null;
	}
	
	public static UIPacket toJava(String jsonStr) {
		ObjectMapper Obj = new ObjectMapper();
		UIPacket packetObj = null;
		try {
			// Encode as UTF-8 so non-ASCII text decodes the same on every machine.
			InputStream inputStr = IOUtils.toInputStream(jsonStr, "UTF-8");
			// Malformed text or an unmappable key raises an IOException subtype, which leads to
			// the null return below.
			packetObj = Obj.readValue(inputStr, UIPacket.class);
			return packetObj;
		} catch (IOException e) {
			e.printStackTrace();
		} 
		return null;
	}
}
