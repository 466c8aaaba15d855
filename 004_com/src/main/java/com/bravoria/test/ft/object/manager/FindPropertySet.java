package com.bravoria.test.ft.object.manager;

import com.bravoria.test.ft.script.Anchor;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.vp.impl.Property;

/**
 * What a find looks for, as the test objects' find methods send it to the domains: a group of
 * properties a test object must all have, among the immediate children of the object searched
 * (anchored) or among all its descendants. Each child of the group holds one property.
 */
public class FindPropertySet {
	private static final FindPropertySet[] NONE = new FindPropertySet[0];

	private final Property property;
	private final boolean anchored;
	private final FindPropertySet[] children;

	private FindPropertySet(Property property, boolean anchored, FindPropertySet[] children) {
		this.property = property;
		this.anchored = anchored;
		this.children = children;
	}

	/** The property set of a find specification (SubitemFactory.atChild/atDescendant). */
	public static FindPropertySet generatePropertySet(Subitem subitem) {
		if (!(subitem instanceof Anchor))
			throw new IllegalArgumentException(String.valueOf(subitem));
		com.bravoria.test.ft.script.Property[] props = ((Anchor) subitem).getProperties();
		boolean anchored = ((Anchor) subitem).getAnchored();
		int n = props != null ? props.length : 0;
		FindPropertySet[] children = new FindPropertySet[n];
		for (int i = 0; i < n; i++)
			children[i] = new FindPropertySet(new Property(props[i].getPropertyName(), props[i].getPropertyValue()), anchored, NONE);
		return new FindPropertySet(null, anchored, children);
	}

	public FindPropertySet[] getChildren() {
		return children;
	}

	/** The property of a child; null for the group. */
	public Property getProperty() {
		return property;
	}

	/** Whether only the immediate children of the searched object may match. */
	public boolean isAnchored() {
		return anchored;
	}

	public String toString() {
		if (property != null)
			return property.toString();
		StringBuilder s = new StringBuilder(anchored ? "child(" : "descendant(");
		for (int i = 0; i < children.length; i++)
			s.append(i > 0 ? ", " : "").append(children[i]);
		return s.append(')').toString();
	}
}
