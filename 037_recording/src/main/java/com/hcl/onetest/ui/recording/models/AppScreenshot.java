package com.hcl.onetest.ui.recording.models;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModelProperty;

import org.springframework.validation.annotation.Validated;

/**
 * AppScreenshot: the screenshot image (PNG bytes, base64 in JSON) and the screen orientation.
 */
@Validated
public class AppScreenshot {
  @JsonProperty("screenshot")
  private byte[] screenshot = null;

  @JsonProperty("orientation")
  private ScreenOrientation orientation = null;

  @ApiModelProperty(value = "")
  public byte[] getScreenshot() {
    return screenshot;
  }

  public void setScreenshot(byte[] screenshot) {
    this.screenshot = screenshot;
  }

  @ApiModelProperty(value = "")
  public ScreenOrientation getOrientation() {
    return orientation;
  }

  public void setOrientation(ScreenOrientation orientation) {
    this.orientation = orientation;
  }
}
