package com.hcl.onetest.ui.appconfiguration.models;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

import javax.validation.Valid;

import org.springframework.validation.annotation.Validated;

/**
 * The test configuration list, stored in mobileTestList.json; callers change the list in place.
 */
@Validated
public class ConfigTests   {

  @JsonProperty("tests")
  @Valid
  private List<TestDetails> tests = new ArrayList<TestDetails>();

  public ConfigTests addTestsItem(TestDetails testsItem) {
    if (this.tests == null) {
      this.tests = new ArrayList<TestDetails>();
    }
    this.tests.add(testsItem);
    return this;
  }

  @ApiModelProperty(value = "configured tests")
  public List<TestDetails> getTests() {
    return tests;
  }

  public void setTests(List<TestDetails> tests) {
    this.tests = tests;
  }
}
