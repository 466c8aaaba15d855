package com.hcl.onetest.ui.devices.mobile.models;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Start (sx, sy) and destination (dx, dy) points of a swipe, in device pixels.
 */
public class DoublePoint {
	@JsonProperty("sx")
	private int sx;
	@JsonProperty("sy")
	private int sy;
	@JsonProperty("dx")
	private int dx;
	@JsonProperty("dy")
	private int dy;

	public DoublePoint() {
	}

	public DoublePoint(int sx, int sy, int dx, int dy) {
		this.sx = sx;
		this.sy = sy;
		this.dx = dx;
		this.dy = dy;
	}

	public int getSx() {
		return sx;
	}

	public int getSy() {
		return sy;
	}

	public int getDx() {
		return dx;
	}

	public int getDy() {
		return dy;
	}
}
