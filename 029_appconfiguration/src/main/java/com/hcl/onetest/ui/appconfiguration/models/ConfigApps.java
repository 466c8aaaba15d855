package com.hcl.onetest.ui.appconfiguration.models;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

import javax.validation.Valid;

import org.springframework.validation.annotation.Validated;

/**
 * The application configuration list, stored in mobileApplications.json by ApplicationResource.
 */
@Validated
public class ConfigApps   {

  @JsonProperty("apps")
  @Valid
  private List<ApplicationDetails> apps = new ArrayList<ApplicationDetails>();

  @ApiModelProperty(value = "configured applications")
  public List<ApplicationDetails> getApps() {
    return apps;
  }

  public void setApps(List<ApplicationDetails> apps) {
    this.apps = apps;
  }
}
