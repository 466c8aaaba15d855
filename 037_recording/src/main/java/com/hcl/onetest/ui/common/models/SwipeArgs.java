package com.hcl.onetest.ui.common.models;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Arguments of a point action given as an offset (dx, dy) from a control's top-left corner.
 */
public class SwipeArgs {
	@JsonProperty("dx")
	private int dx;

	@JsonProperty("dy")
	private int dy;

	public int getDx() {
		return dx;
	}

	public void setDx(int dx) {
		this.dx = dx;
	}

	public int getDy() {
		return dy;
	}

	public void setDy(int dy) {
		this.dy = dy;
	}
}
