package com.bravoria.test.ft.script;

/**
 * A find specification given by an XPath expression (see SubitemFactory.atXpath): an anchor whose
 * single property ".xpath" holds the expression.
 */
public class Xpath extends Anchor
{
	public Xpath(boolean anchored, Property[] properties)
	{
		super(anchored, properties);
	}

	public String toString()
	{
		Property[] properties = getProperties();
		Object expression = (properties != null && properties.length > 0) ? properties[0].getPropertyValue() : null;
		return "atXpath(" + arg(expression) + ")"; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
