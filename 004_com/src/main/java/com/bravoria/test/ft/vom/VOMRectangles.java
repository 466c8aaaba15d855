package com.bravoria.test.ft.vom;

import java.awt.Rectangle;
import java.util.Hashtable;

/**
 * The rectangles of one object of a visual object map, one per vom id (per snapshot the object
 * was seen in). A freshly captured object holds its rectangle under the default id until it is
 * merged into a vom.
 */
public class VOMRectangles {
	/** The id a captured rectangle is held under before it belongs to a vom. */
	public static final int DEFAULT_VOM_ID = -1;

	private final Hashtable<Integer, Rectangle> rectangles = new Hashtable<Integer, Rectangle>();

	public VOMRectangles(int vomID, Rectangle rectangle) {
		addRectangle(vomID, rectangle);
	}

	public Rectangle getDefaultVomRectangle() {
		return getRectangleForVomID(DEFAULT_VOM_ID);
	}

	public Rectangle getRectangleForVomID(int vomID) {
		return rectangles.get(Integer.valueOf(vomID));
	}

	/** Sets the rectangle of a vom id; a null rectangle removes it. */
	public void addRectangle(int vomID, Rectangle rectangle) {
		if (rectangle == null)
			removeRectangle(vomID);
		else
			rectangles.put(Integer.valueOf(vomID), rectangle);
	}

	public void removeRectangle(int vomID) {
		rectangles.remove(Integer.valueOf(vomID));
	}

	/** Moves the default rectangle to the vom id. */
	public void convertDefaultToVomId(int vomID) {
		Rectangle rectangle = rectangles.remove(Integer.valueOf(DEFAULT_VOM_ID));
		if (rectangle != null)
			rectangles.put(Integer.valueOf(vomID), rectangle);
	}

	/**
	 * Compares the source's default rectangle with this object's rectangle of the vom id: true
	 * when they are equal or the source has none; otherwise the source's rectangle replaces this
	 * one under the vom id and false is returned.
	 */
	public boolean compareAndMergeDefaultVomRect(VOMRectangles source, int vomID) {
		Rectangle rectangle = source.getDefaultVomRectangle();
		if (rectangle == null || rectangle.equals(getRectangleForVomID(vomID)))
			return true;
		addRectangle(vomID, rectangle);
		return false;
	}

	public String toString() {
		return "VOMRectangles" + rectangles;
	}
}
