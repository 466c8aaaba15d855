package com.hcl.onetest.ui.appconfiguration.models;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModelProperty;

import org.springframework.validation.annotation.Validated;

/**
 * An application installed on an Android device: its package, launch activity and apk path on the
 * device.
 */
@Validated
public class AndroidAppDetails   {

  @JsonProperty("packageName")
  private String packageName = null;

  @JsonProperty("activityName")
  private String activityName = null;

  @JsonProperty("apkPath")
  private String apkPath = null;

  @ApiModelProperty(value = "package name")
  public String getPackageName() {
    return packageName;
  }

  public void setPackageName(String packageName) {
    this.packageName = packageName;
  }

  @ApiModelProperty(value = "launch activity")
  public String getActivityName() {
    return activityName;
  }

  public void setActivityName(String activityName) {
    this.activityName = activityName;
  }

  @ApiModelProperty(value = "apk path on the device")
  public String getApkPath() {
    return apkPath;
  }

  public void setApkPath(String apkPath) {
    this.apkPath = apkPath;
  }
}
