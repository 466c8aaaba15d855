package com.hcl.onetest.ui.devices.mobile.models;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.hcl.onetest.ui.utils.JsonUtils;

/**
 * A point on the device screen, in pixels; read from JSON such as {"x":10,"y":20}.
 */
public class Point {
	@JsonProperty("x")
	private int x;
	@JsonProperty("y")
	private int y;

	public Point() {
	}

	public Point(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	/**
	 * Null when the JSON can't be read.
	 */
	public static Point toJava(String jsonStr) {
		return JsonUtils.toJava(jsonStr, Point.class);
	}
}
