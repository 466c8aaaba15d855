// Stand-in for the test workbench's test model (not served): one generated test step (an action on
// an object); the members the test generator wrapper and 045 set.
package com.ibm.rational.test.lt.models.behavior.moeb.test;

import java.util.ArrayList;
import java.util.List;

public class TestAction {
	private final String grammar;
	private String objectID;
	private String actionId;
	private String description;
	private int timeOut;
	private boolean timeOutIsOverridden;
	private int thinkTime;
	private String editorConfigurationId;
	private byte[] screenCapture;
	private Object hierarchy;
	private String location;
	private Identifier identifiedBy;
	private String oneShotGroupName;
	private String parameterGroup;
	private final List<TestParameter> parameters = new ArrayList<>();

	public TestAction(String grammar) {
		this.grammar = grammar;
	}

	public String getGrammar() {
		return grammar;
	}

	public String getObjectID() {
		return objectID;
	}

	public void setObjectID(String objectID) {
		this.objectID = objectID;
	}

	public String getActionId() {
		return actionId;
	}

	public void setActionId(String actionId) {
		this.actionId = actionId;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getTimeOut() {
		return timeOut;
	}

	public void setTimeOut(int timeOut) {
		this.timeOut = timeOut;
	}

	public boolean isTimeOutIsOverridden() {
		return timeOutIsOverridden;
	}

	public void setTimeOutIsOverridden(boolean timeOutIsOverridden) {
		this.timeOutIsOverridden = timeOutIsOverridden;
	}

	public int getThinkTime() {
		return thinkTime;
	}

	public void setThinkTime(int thinkTime) {
		this.thinkTime = thinkTime;
	}

	public String getEditorConfigurationId() {
		return editorConfigurationId;
	}

	public void setEditorConfigurationId(String editorConfigurationId) {
		this.editorConfigurationId = editorConfigurationId;
	}

	public byte[] getScreenCapture() {
		return screenCapture;
	}

	public void setScreenCapture(byte[] screenCapture) {
		this.screenCapture = screenCapture;
	}

	public Object getHierarchy() {
		return hierarchy;
	}

	public void setHierarchy(Object hierarchy) {
		this.hierarchy = hierarchy;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public Identifier getIdentifiedBy() {
		return identifiedBy;
	}

	public void setIdentifiedBy(Identifier identifiedBy) {
		this.identifiedBy = identifiedBy;
	}

	public String getOneShotGroupName() {
		return oneShotGroupName;
	}

	public void setOneShotGroupName(String oneShotGroupName) {
		this.oneShotGroupName = oneShotGroupName;
	}

	public String getParameterGroup() {
		return parameterGroup;
	}

	public void setParameterGroup(String parameterGroup) {
		this.parameterGroup = parameterGroup;
	}

	public List<TestParameter> getParameters() {
		return parameters;
	}
}
