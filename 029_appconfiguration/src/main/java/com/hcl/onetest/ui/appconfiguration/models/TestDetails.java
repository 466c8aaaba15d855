package com.hcl.onetest.ui.appconfiguration.models;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModelProperty;

import org.springframework.validation.annotation.Validated;

/**
 * One test of the configuration list: its uid, who created it, the workspace and path of its file,
 * and the application it runs against.
 */
@Validated
public class TestDetails   {

  @JsonProperty("testuid")
  private String testuid = null;

  @JsonProperty("creatorName")
  private String creatorName = null;

  @JsonProperty("workspace")
  private String workspace = null;

  @JsonProperty("testPath")
  private String testPath = null;

  @JsonProperty("appid")
  private String appid = null;

  @ApiModelProperty(value = "test uid")
  public String getTestuid() {
    return testuid;
  }

  public void setTestuid(String testuid) {
    this.testuid = testuid;
  }

  @ApiModelProperty(value = "creator name")
  public String getCreatorName() {
    return creatorName;
  }

  public void setCreatorName(String creatorName) {
    this.creatorName = creatorName;
  }

  @ApiModelProperty(value = "workspace folder")
  public String getWorkspace() {
    return workspace;
  }

  public void setWorkspace(String workspace) {
    this.workspace = workspace;
  }

  @ApiModelProperty(value = "test file path, relative to the workspace")
  public String getTestPath() {
    return testPath;
  }

  public void setTestPath(String testPath) {
    this.testPath = testPath;
  }

  @ApiModelProperty(value = "application id")
  public String getAppid() {
    return appid;
  }

  public void setAppid(String appid) {
    this.appid = appid;
  }
}
