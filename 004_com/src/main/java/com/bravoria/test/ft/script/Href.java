package com.bravoria.test.ft.script;

import java.util.Objects;

/**
 * A link subitem given by its URL (see SubitemFactory.atHref).
 */
public class Href extends Subitem
{
	private final String url;

	public Href(String url)
	{
		this.url = url;
	}

	public boolean equals(Object other)
	{
		return other instanceof Href && Objects.equals(((Href)other).url, url);
	}

	public int hashCode()
	{
		return Objects.hashCode(url);
	}

	public String toString()
	{
		return "atHref(" + arg(url) + ")"; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
