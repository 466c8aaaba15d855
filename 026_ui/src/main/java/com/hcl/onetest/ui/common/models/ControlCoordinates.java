package com.hcl.onetest.ui.common.models;

/**
 * Bounds of a control in device pixels.
 */
public class ControlCoordinates {

	private final int left;
	private final int top;
	private final int right;
	private final int bottom;

	public ControlCoordinates(int left, int top, int right, int bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	public int getLeft() {
		return left;
	}

	public int getTop() {
		return top;
	}

	public int getRight() {
		return right;
	}

	public int getBottom() {
		return bottom;
	}
}
