/*
 * Holds one recorded step as two nullable strings bound to the JSON keys "actiontype" and
 * "controlDetails" for Jackson. Each has a chaining setter, a plain setter and a getter, and
 * equals, hashCode and toString are all built from both fields.
 */
package com.hcl.onetest.ui.recording.models;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

import org.springframework.validation.annotation.Validated;

@Validated
public class RecordedStepsDetails {

	@JsonProperty("actiontype")
	private String actiontype = null;

	@JsonProperty("controlDetails")
	private String controlDetails = null;

	/**
	 * Returns this, so both values can be set in one chained expression.
	 */
	public RecordedStepsDetails actiontype(String actiontype) {
		this.actiontype = actiontype;
		return this;
	}

	/**
	 * Get actiontype
	 * 
	 * @return actiontype
	 **/
	@Schema(description = "")

	public String getActiontype() {
		return actiontype;
	}

	public void setActiontype(String actiontype) {
		this.actiontype = actiontype;
	}

	public RecordedStepsDetails controlDetails(String controlDetails) {
		this.controlDetails = controlDetails;
		return this;
	}

	/**
	 * Get controlDetails
	 * 
	 * @return controlDetails
	 **/
	@Schema(description = "")

	public String getControlDetails() {
		return controlDetails;
	}

	public void setControlDetails(String controlDetails) {
		this.controlDetails = controlDetails;
	}

	@Override
	public boolean equals(java.lang.Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		RecordedStepsDetails recordedStepsDetails = (RecordedStepsDetails) o;
		// Two steps are equal when both strings match or both are null; RecordedSteps relies on
		// this when it compares step lists element by element.
		return Objects.equals(this.actiontype, recordedStepsDetails.actiontype)
				&& Objects.equals(this.controlDetails, recordedStepsDetails.controlDetails);
	}

	@Override
	public int hashCode() {
		return Objects.hash(actiontype, controlDetails);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("class RecordedStepsDetails {\n");

		sb.append("    actiontype: ").append(toIndentedString(actiontype)).append("\n");
		sb.append("    controlDetails: ").append(toIndentedString(controlDetails)).append("\n");
		sb.append("}");
		return sb.toString();
	}

	/**
	 * Convert the given object to string with each line indented by 4 spaces
	 * (except the first line).
	 */
	private String toIndentedString(java.lang.Object o) {
		if (o == null) {
			return "null";
		}
		// Indents every line after the first, so a multi-line controlDetails string stays inside
		// the printed block.
		return o.toString().replace("\n", "\n    ");
	}
}
