package com.bravoria.test.ft.script;

import java.util.Arrays;
import java.util.Objects;

/**
 * A path through nested items, such as the entries of a menu or the nodes of a tree: either a
 * list of subitems, one per level (SubitemFactory.atList), or a path string (SubitemFactory.atPath)
 * whose levels are separated by "->".
 */
public class List extends Subitem
{
	private static final String LEVEL_SEPARATOR = "->"; //$NON-NLS-1$

	/** The path string, or null when the list is given by subitems. */
	private final String path;
	/** One subitem per level, or null when the list is given by a path string. */
	private final Subitem[] subitems;

	public List()
	{
		this(new Subitem[0]);
	}

	public List(String path)
	{
		this.path = path;
		this.subitems = null;
	}

	public List(Subitem s1)
	{
		this(new Subitem[] {s1});
	}

	public List(Subitem s1, Subitem s2)
	{
		this(new Subitem[] {s1, s2});
	}

	public List(Subitem s1, Subitem s2, Subitem s3)
	{
		this(new Subitem[] {s1, s2, s3});
	}

	public List(Subitem s1, Subitem s2, Subitem s3, Subitem s4)
	{
		this(new Subitem[] {s1, s2, s3, s4});
	}

	public List(Subitem[] subitems)
	{
		this.path = null;
		this.subitems = subitems;
	}

	/**
	 * @return The path string; for a list of subitems, the levels joined by "->".
	 */
	public String getPath()
	{
		if (path != null)
			return path;
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < subitems.length; i++)
		{
			if (i > 0)
				text.append(LEVEL_SEPARATOR);
			text.append(subitems[i]);
		}
		return text.toString();
	}

	public boolean equals(Object other)
	{
		if (!(other instanceof List))
			return false;
		List right = (List)other;
		return Objects.equals(right.path, path) && Arrays.equals(right.subitems, subitems);
	}

	public int hashCode()
	{
		return Objects.hashCode(path) * 31 + Arrays.hashCode(subitems);
	}

	public String toString()
	{
		if (path != null)
			return "atPath(" + arg(path) + ")"; //$NON-NLS-1$ //$NON-NLS-2$
		StringBuilder text = new StringBuilder("atList("); //$NON-NLS-1$
		for (int i = 0; i < subitems.length; i++)
		{
			if (i > 0)
				text.append(", "); //$NON-NLS-1$
			text.append(subitems[i]);
		}
		return text.append(")").toString(); //$NON-NLS-1$
	}
}
