/*
 * Jackson-mapped holder of four VpBaseDiff values for an image's height, width and position, each
 * written under the JSON key named in its @JsonProperty annotation.
 */
package com.bravoria.test.ft.vp.pojojson;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ImageVPDimension {
	
	@JsonProperty("height")
	private VpBaseDiff height;
	
	@JsonProperty("width")
	private VpBaseDiff width;
	
	@JsonProperty("x")
	private VpBaseDiff X;
	
	/**
	 * The vertical position is written under the upper-case key "Y", while the horizontal one uses
	 * lower-case "x".
	 */
	@JsonProperty("Y")
	private VpBaseDiff Y;
	
	public VpBaseDiff getHeight() {
		return height;
	}
	public void setHeight(VpBaseDiff height) {
		this.height = height;
	}
	public VpBaseDiff getWidth() {
		return width;
	}
	public void setWidth(VpBaseDiff width) {
		this.width = width;
	}
	public VpBaseDiff getX() {
		return X;
	}
	public void setX(VpBaseDiff x) {
		X=x;
	}
	public VpBaseDiff getY() {
		return Y;
	}
	public void setY(VpBaseDiff y) {
		Y=y;
	}
	
}
