/*
 * Holds one captured image tied to an action: the action's numeric id and the snapshot rectangle,
 * tag name and snapshot text, each bound to a JSON key.
 */
package com.hcl.onetest.ui.recording.models;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Screenshot {
	@JsonProperty("actionId")
	private long actionId;
	@JsonProperty("snapshotRect")
	private String snapshotRect;
	@JsonProperty("tagName")
	private String tagName;
	@JsonProperty("snapshot")
	private String snapshot;

	/**
	 * The only constructor takes all four values. actionId is a primitive long and can never be
	 * null, unlike the three strings.
	 */
	public Screenshot(long actionId, String snapshotRect, String tagName, String snapshot) {
		this.actionId = actionId;
		this.snapshotRect = snapshotRect;
		this.tagName = tagName;
		this.snapshot = snapshot;
	}

	/**
	 * Repeating the annotation on each accessor binds it to the same JSON key as its field.
	 */
	@JsonProperty("actionId")
	public long getActionId() {
		return actionId;
	}

	@JsonProperty("actionId")
	public void setActionId(long actionId) {
		this.actionId = actionId;
	}

	@JsonProperty("snapshotRect")
	public String getSnapshotRect() {
		return snapshotRect;
	}

	@JsonProperty("snapshotRect")
	public void setSnapshotRect(String snapshotRect) {
		this.snapshotRect = snapshotRect;
	}

	@JsonProperty("tagName")
	public String getTagName() {
		return tagName;
	}

	@JsonProperty("tagName")
	public void setTagName(String tagName) {
		this.tagName = tagName;
	}

	@JsonProperty("snapshot")
	public String getSnapshot() {
		return snapshot;
	}

	@JsonProperty("snapshot")
	public void setSnapshot(String snapshot) {
		this.snapshot = snapshot;
	}

	/**
	 * Joins the four values with a comma and a space in constructor order, for example 7, r,
	 * button, data. A null string shows as null, and the whole snapshot text is included.
	 */
	@Override
	public String toString() {
		return getActionId() + ", " + getSnapshotRect() + ", " + getTagName() + ", " + getSnapshot();
	}
}
