/*
 * Carries one recorded action as strings (type, action, arguments, extra info and screenshot id)
 * plus a nullable performondevice flag, with JSON keys fixed by @JsonProperty. Each field has a
 * getter, a setter and a fluent method that assigns it and returns this, so values can be chained.
 * equals compares all six fields, hashCode leaves extrainfo out, and toString builds an indented
 * multi-line block.
 */
package com.hcl.onetest.ui.recording.models;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

import org.springframework.validation.annotation.Validated;

@Validated
public class ActionDetails   {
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
   * Boxed Boolean, so it stays null until set, and toString prints it as null.
   */
  @JsonProperty("performondevice")
  private Boolean performondevice = null;

  public ActionDetails actiontype(String actiontype) {
    this.actiontype = actiontype;
    return this;
  }

  /**
   * Get actiontype
   * @return actiontype
   **/
  @ApiModelProperty(value = "")
  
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
   * @return action
   **/
  @ApiModelProperty(value = "")
  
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
   * @return actionargs
   **/
  @ApiModelProperty(value = "")
  
    public String getActionargs() {
    return actionargs;
  }

  public void setActionargs(String actionargs) {
    this.actionargs = actionargs;
  }

  public ActionDetails screenshotid(String screenshotid) {
    this.screenshotid = screenshotid;
    return this;
  }

  /**
   * Get screenshotid
   * @return screenshotid
   **/
  @ApiModelProperty(value = "")
  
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
   * @return performondevice
   **/
  @ApiModelProperty(value = "")
  
    public Boolean isPerformondevice() {
    // A caller unboxing this into a primitive boolean gets a NullPointerException while the value
    // is still null.
    return performondevice;
  }

  public void setPerformondevice(Boolean performondevice) {
    this.performondevice = performondevice;
  }

 

	/**
	 * Unlike the other fields, extrainfo has no fluent method, so it cannot be set inside a chain.
	 */
	public String getExtrainfo() {
		return extrainfo;
	}

	public void setExtrainfo(String extrainfo) {
		this.extrainfo = extrainfo;
	}

	/**
	 * Needs the exact same class, so a subclass instance is never equal. Objects.equals lets two
	 * nulls match field by field.
	 */
	@Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ActionDetails actionDetails = (ActionDetails) o;
    return Objects.equals(this.actiontype, actionDetails.actiontype) &&
        Objects.equals(this.action, actionDetails.action) &&
        Objects.equals(this.actionargs, actionDetails.actionargs) &&
        Objects.equals(this.screenshotid, actionDetails.screenshotid) &&
        Objects.equals(this.performondevice, actionDetails.performondevice) &&
        Objects.equals(this.extrainfo, actionDetails.extrainfo);
  }

  /**
   * Leaves extrainfo out, so objects that differ only there share a hash but are unequal. Equal
   * objects still always hash alike, because equals checks every field hashed here.
   */
  @Override
  public int hashCode() {
    return Objects.hash(actiontype, action, actionargs, screenshotid, performondevice);
  }

  /**
   * Prints one line per field inside a class ActionDetails { } block, so an action of tap shows as
   * four spaces, then action: tap.
   */
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class ActionDetails {\n");
    
    sb.append("    actiontype: ").append(toIndentedString(actiontype)).append("\n");
    sb.append("    action: ").append(toIndentedString(action)).append("\n");
    sb.append("    actionargs: ").append(toIndentedString(actionargs)).append("\n");
    sb.append("    screenshotid: ").append(toIndentedString(screenshotid)).append("\n");
    sb.append("    performondevice: ").append(toIndentedString(performondevice)).append("\n");
    sb.append("    extrainfo: ").append(toIndentedString(extrainfo)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }
}
