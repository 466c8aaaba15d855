/*
 * Holds one action as six nullable values that Jackson reads from and writes to JSON under the
 * keys named in each @JsonProperty. Each value has a chaining method that sets it and returns the
 * same object, plus a plain getter and setter. equals, hashCode and toString all cover the same
 * six fields, so adding or removing a field means changing all three.
 */
package com.hcl.onetest.ui.recording.models;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

import org.springframework.validation.annotation.Validated;

@Validated
public class ActionDetails {

	/**
	 * Every field starts as null, so a key missing from the incoming JSON leaves its field null
	 * rather than empty.
	 */
	@JsonProperty("actiontype")
	private String actiontype = null;

	@JsonProperty("action")
	private String action = null;

	@JsonProperty("actionargs")
	private String actionargs = null;

	@JsonProperty("extrainfo")
	private String extrainfo = null;

	@JsonProperty("screenshotid")
	private String screenshotid = null;

	/**
	 * A Boolean wrapper rather than boolean, so the value can be null (unset) as well as true or
	 * false; a caller unboxing it must handle null.
	 */
	@JsonProperty("performondevice")
	private Boolean performondevice = null;

	/**
	 * Sets the value and returns this, so calls can be chained, e.g. new
	 * ActionDetails().action(a).screenshotid(s).
	 */
	public ActionDetails actiontype(String actiontype) {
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

	public ActionDetails action(String action) {
		this.action = action;
		return this;
	}

	/**
	 * Get action
	 * 
	 * @return action
	 **/
	@Schema(description = "")

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public ActionDetails actionargs(String actionargs) {
		this.actionargs = actionargs;
		return this;
	}

	/**
	 * Get actionargs
	 * 
	 * @return actionargs
	 **/
	@Schema(description = "")

	public String getActionargs() {
		return actionargs;
	}

	public void setActionargs(String actionargs) {
		this.actionargs = actionargs;
	}

	public ActionDetails extrainfo(String extrainfo) {
		this.extrainfo = extrainfo;
		return this;
	}

	/**
	 * Get extrainfo
	 * 
	 * @return extrainfo
	 **/
	@Schema(description = "")

	public String getExtrainfo() {
		return extrainfo;
	}

	public void setExtrainfo(String extrainfo) {
		this.extrainfo = extrainfo;
	}

	public ActionDetails screenshotid(String screenshotid) {
		this.screenshotid = screenshotid;
		return this;
	}

	/**
	 * Get screenshotid
	 * 
	 * @return screenshotid
	 **/
	@Schema(description = "")

	public String getScreenshotid() {
		return screenshotid;
	}

	public void setScreenshotid(String screenshotid) {
		this.screenshotid = screenshotid;
	}

	public ActionDetails performondevice(Boolean performondevice) {
		this.performondevice = performondevice;
		return this;
	}

	/**
	 * Get performondevice
	 * 
	 * @return performondevice
	 **/
	@Schema(description = "")

	public Boolean isPerformondevice() {
		return performondevice;
	}

	public void setPerformondevice(Boolean performondevice) {
		this.performondevice = performondevice;
	}

	@Override
	public boolean equals(java.lang.Object o) {
		if (this == o) {
			return true;
		}
		// Comparing getClass() rather than using instanceof means an instance of a subclass is
		// never equal to an ActionDetails, which keeps equals symmetric.
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		ActionDetails actionDetails = (ActionDetails) o;
		// Objects.equals treats two nulls as equal, so two fresh instances with every field unset
		// compare equal.
		return Objects.equals(this.actiontype, actionDetails.actiontype)
				&& Objects.equals(this.action, actionDetails.action)
				&& Objects.equals(this.actionargs, actionDetails.actionargs)
				&& Objects.equals(this.extrainfo, actionDetails.extrainfo)
				&& Objects.equals(this.screenshotid, actionDetails.screenshotid)
				&& Objects.equals(this.performondevice, actionDetails.performondevice);
	}

	@Override
	public int hashCode() {
		// Hashes the same six fields that equals compares, so equal objects give equal codes, as
		// hash-based collections require.
		return Objects.hash(actiontype, action, actionargs, extrainfo, screenshotid, performondevice);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("class ActionDetails {\n");

		sb.append("    actiontype: ").append(toIndentedString(actiontype)).append("\n");
		sb.append("    action: ").append(toIndentedString(action)).append("\n");
		sb.append("    actionargs: ").append(toIndentedString(actionargs)).append("\n");
		sb.append("    extrainfo: ").append(toIndentedString(extrainfo)).append("\n");
		sb.append("    screenshotid: ").append(toIndentedString(screenshotid)).append("\n");
		sb.append("    performondevice: ").append(toIndentedString(performondevice)).append("\n");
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
		// Pushes every line after the first four spaces to the right, so a multi-line value stays
		// inside the printed block: "a\nb" becomes "a\n    b".
		return o.toString().replace("\n", "\n    ");
	}
}
