/*
 * Groups a session id with an ordered list of step records for JSON exchange through Jackson. The
 * list starts null and is created lazily the first time a single item is appended, or it can be
 * replaced wholesale. equals, hashCode and toString cover both fields and hand the list contents
 * to each RecordedStepsDetails.
 */
package com.hcl.onetest.ui.recording.models;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.validation.Valid;

import org.springframework.validation.annotation.Validated;

@Validated
public class RecordedSteps {

	@JsonProperty("sessionid")
	private String sessionid = null;

	@JsonProperty("recordedsteps")
	@Valid
	private List<RecordedStepsDetails> recordedsteps = null;

	public RecordedSteps sessionid(String sessionid) {
		this.sessionid = sessionid;
		return this;
	}

	/**
	 * Get sessionid
	 * 
	 * @return sessionid
	 **/
	@Schema(description = "")

	public String getSessionid() {
		return sessionid;
	}

	public void setSessionid(String sessionid) {
		this.sessionid = sessionid;
	}

	/**
	 * Stores the given list reference itself, not a copy, so later changes made by the caller or
	 * by addRecordedstepsItem show up on both sides.
	 */
	public RecordedSteps recordedsteps(List<RecordedStepsDetails> recordedsteps) {
		this.recordedsteps = recordedsteps;
		return this;
	}

	public RecordedSteps addRecordedstepsItem(RecordedStepsDetails recordedstepsItem) {
		// Creates the list on first use, so adding to a fresh instance works; an empty list and
		// null remain unequal in equals.
		if (this.recordedsteps == null) {
			this.recordedsteps = new ArrayList<RecordedStepsDetails>();
		}
		this.recordedsteps.add(recordedstepsItem);
		return this;
	}

	/**
	 * Get recordedsteps
	 * 
	 * @return recordedsteps
	 **/
	@Schema(description = "")
	@Valid
	public List<RecordedStepsDetails> getRecordedsteps() {
		return recordedsteps;
	}

	public void setRecordedsteps(List<RecordedStepsDetails> recordedsteps) {
		this.recordedsteps = recordedsteps;
	}

	@Override
	public boolean equals(java.lang.Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		RecordedSteps recordedSteps = (RecordedSteps) o;
		return Objects.equals(this.sessionid, recordedSteps.sessionid)
				&& Objects.equals(this.recordedsteps, recordedSteps.recordedsteps);
	}

	@Override
	public int hashCode() {
		return Objects.hash(sessionid, recordedsteps);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("class RecordedSteps {\n");

		sb.append("    sessionid: ").append(toIndentedString(sessionid)).append("\n");
		// The list prints through its own toString, and toIndentedString shifts each nested line
		// four spaces so that element blocks sit under this field.
		sb.append("    recordedsteps: ").append(toIndentedString(recordedsteps)).append("\n");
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
		return o.toString().replace("\n", "\n    ");
	}
}
