package com.hcl.onetest.ui.recording.models;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModelProperty;

import java.util.List;

import javax.validation.Valid;

import org.springframework.validation.annotation.Validated;

/**
 * LaunchAppResponse: session id, device name, status (started, running or disconnected) and the
 * steps recorded so far.
 */
@Validated
public class LaunchAppResponse {
  @JsonProperty("sessionid")
  private String sessionid = null;

  @JsonProperty("devicename")
  private String devicename = null;

  @JsonProperty("status")
  private String status = null;

  @JsonProperty("recordedsteps")
  @Valid
  private List<RecordedStepsDetails> recordedsteps = null;

  @ApiModelProperty(value = "")
  public String getSessionid() {
    return sessionid;
  }

  public void setSessionid(String sessionid) {
    this.sessionid = sessionid;
  }

  @ApiModelProperty(value = "")
  public String getDevicename() {
    return devicename;
  }

  public void setDevicename(String devicename) {
    this.devicename = devicename;
  }

  @ApiModelProperty(value = "")
  public String getStatus() {
    return status;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  @ApiModelProperty(value = "")
  public List<RecordedStepsDetails> getRecordedsteps() {
    return recordedsteps;
  }

  public void setRecordedsteps(List<RecordedStepsDetails> recordedsteps) {
    this.recordedsteps = recordedsteps;
  }
}
