package com.hcl.onetest.ui.recording.processor.model;

import com.google.gson.Gson;
import com.hcl.onetest.ui.recording.action.ActionName;
import com.hcl.onetest.ui.recording.models.controls.IUIControl;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What is recorded for one action: the action name and parameters, the control it was on (and the
 * control that mapped it, such as the keyboard), the control details shown in the step, and
 * whether the step is recorded and the screen must be refreshed after it.
 */
public class RecordingDetails {

	private final String role;
	private ActionName actionName;
	private Map<String, Object> actionParams = new HashMap<>();
	private IUIControl control;
	private IUIControl mappedControl;
	private final Map<String, String> controlDetails = new LinkedHashMap<>();
	private boolean recordable = true;
	private boolean shallUpdateHiarerchy = true;
	private boolean shallUpdateScreenshot = true;

	public RecordingDetails(String role) {
		this.role = role;
	}

	public String getRole() {
		return role;
	}

	public ActionName getActionName() {
		return actionName;
	}

	public void setActionName(ActionName actionName) {
		this.actionName = actionName;
	}

	/** Never null. */
	public Map<String, Object> getActionParams() {
		return actionParams;
	}

	/** A null map is taken as no parameters. */
	public void setActionParams(Map<String, Object> actionParams) {
		this.actionParams = actionParams != null ? actionParams : new HashMap<>();
	}

	public void addActionParams(String key, Object value) {
		actionParams.put(key, value);
	}

	public IUIControl getControl() {
		return control;
	}

	public void setControl(IUIControl control) {
		this.control = control;
	}

	public IUIControl getMappedControl() {
		return mappedControl;
	}

	public void setMappedControl(IUIControl mappedControl) {
		this.mappedControl = mappedControl;
	}

	/** The control details as a JSON object, e.g. {"content":"Login"}. */
	public String getControlDetails() {
		return new Gson().toJson(controlDetails);
	}

	public void addControlDetails(String key, String value) {
		controlDetails.put(key, value);
	}

	public boolean isRecordable() {
		return recordable;
	}

	public void setRecordable(boolean recordable) {
		this.recordable = recordable;
	}

	public boolean shallUpdateHiarerchy() {
		return shallUpdateHiarerchy;
	}

	public void setShallUpdateHiarerchy(boolean shallUpdateHiarerchy) {
		this.shallUpdateHiarerchy = shallUpdateHiarerchy;
	}

	public boolean shallUpdateScreenshot() {
		return shallUpdateScreenshot;
	}

	public void setShallUpdateScreenshot(boolean shallUpdateScreenshot) {
		this.shallUpdateScreenshot = shallUpdateScreenshot;
	}
}
