package com.bravoria.test.ft.value;

/**
 * A point with double precision coordinates, used as a subitem that locates a spot inside a test
 * object (see SubitemFactory.atDPoint).
 */
public class DPoint {
	private final double x;
	private final double y;

	public DPoint(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public boolean equals(Object o) {
		if (!(o instanceof DPoint))
			return false;
		DPoint p = (DPoint) o;
		return Double.compare(x, p.x) == 0 && Double.compare(y, p.y) == 0;
	}

	public int hashCode() {
		return Double.hashCode(x) * 31 + Double.hashCode(y);
	}

	public String toString() {
		return "DPoint(" + x + "," + y + ")";
	}
}
