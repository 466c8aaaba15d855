/*
 * Holds one recorded action as five nullable values, each bound to a lowercase JSON key by a
 * Jackson field annotation. Every value has a chaining method that sets it and returns the same
 * object, plus a plain getter and setter. equals, hashCode and toString all cover the same five
 * fields, so instances built with the same values compare equal, hash alike and print alike.
 */
package com.hcl.onetest.ui.recording.models;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

import org.springframework.validation.annotation.Validated;

/**
 * ActionDetails
 */
@Validated
public class ActionDetails {
  /**
   * Every field starts as null, so a key missing from incoming JSON leaves its value null rather
   * than empty.
   */
  @JsonProperty("actiontype")
  private String actiontype = null;

  @JsonProperty("action")
  private String action = null;

  @JsonProperty("actionargs")
  private String actionargs = null;

  @JsonProperty("screenshotid")
  private String screenshotid = null;

  /**
   * Boxed Boolean, so there are three states: true, false, or null when never set.
   */
  @JsonProperty("performondevice")
  private Boolean performondevice = null;

  /**
   * Assigns and returns this, so new ActionDetails().actiontype(a).action(b) fills two fields in
   * one expression.
   */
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
    // Can return null, so unboxing into a primitive boolean without a check throws
    // NullPointerException.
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
    // An exact class match means a subclass instance never equals an ActionDetails, even with
    // identical fields.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ActionDetails actionDetails = (ActionDetails) o;
    // Objects.equals treats two nulls as equal, so two instances with nothing set compare equal.
    return Objects.equals(this.actiontype, actionDetails.actiontype) &&
        Objects.equals(this.action, actionDetails.action) &&
        Objects.equals(this.actionargs, actionDetails.actionargs) &&
        Objects.equals(this.screenshotid, actionDetails.screenshotid) &&
        Objects.equals(this.performondevice, actionDetails.performondevice);
  }

  @Override
  public int hashCode() {
    // Hashes the same five fields that equals compares, so equal objects always share a hash code.
    return Objects.hash(actiontype, action, actionargs, screenshotid, performondevice);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class ActionDetails {\n");
    
    // A null value prints as the word null, via toIndentedString.
    sb.append("    actiontype: ").append(toIndentedString(actiontype)).append("\n");
    sb.append("    action: ").append(toIndentedString(action)).append("\n");
    sb.append("    actionargs: ").append(toIndentedString(actionargs)).append("\n");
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
    // A value such as "a\nb" becomes "a\n    b", so continuation lines stay inside the printed
    // block.
    return o.toString().replace("\n", "\n    ");
  }
}
