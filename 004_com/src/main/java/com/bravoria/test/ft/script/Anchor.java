package com.bravoria.test.ft.script;

import java.util.Arrays;

/**
 * A find specification: the properties a test object must have, looked for among the immediate
 * children (anchored, SubitemFactory.atChild) or among all descendants (SubitemFactory.atDescendant).
 */
public class Anchor extends Subitem
{
	private final boolean anchored;
	private final Property[] properties;

	/**
	 * @param anchored true to match immediate children only, false to match any descendant.
	 * @param properties The properties to match, kept as given.
	 */
	public Anchor(boolean anchored, Property[] properties)
	{
		this.anchored = anchored;
		this.properties = properties;
	}

	public Property[] getProperties()
	{
		return properties;
	}

	public boolean getAnchored()
	{
		return anchored;
	}

	public boolean equals(Object other)
	{
		if (other == null || other.getClass() != getClass())
			return false;
		Anchor right = (Anchor)other;
		return right.anchored == anchored && Arrays.equals(right.properties, properties);
	}

	public int hashCode()
	{
		return Arrays.hashCode(properties) * 2 + (anchored ? 1 : 0);
	}

	public String toString()
	{
		StringBuilder text = new StringBuilder(anchored ? "atChild(" : "atDescendant("); //$NON-NLS-1$ //$NON-NLS-2$
		if (properties != null)
			for (int i = 0; i < properties.length; i++)
			{
				if (i > 0)
					text.append(", "); //$NON-NLS-1$
				text.append(properties[i]);
			}
		return text.append(")").toString(); //$NON-NLS-1$
	}
}
