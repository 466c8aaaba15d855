package com.bravoria.test.ft.script;

public class RowHeader extends Header
{
	/**
	 * Constructor to construct a RowHeader.
	 */
	public RowHeader(Subitem header)
	{
		super(header);
	}
	
	/**
	 * Accessor to get the header.
	 * @return Returns the header. 
	 */
	public Subitem getHeader()
	{
		return (Subitem)getValue();
	}

	/**
	 * Return true if other is a RowHeader object with the same value (header)
	 * as the value instance of this object, or if other is the same object. 
	 * @param other Object to compare against.
	 * @return true if this object is the same as the object; false otherwise.  
	 */
	public boolean equals(Object other)
	{
		// When other is null, the result is true only if this header's value is also null.
		if (other == null)
		{
			if (getValue() == null)
			{
				return true;
			}
			return false;
		}
		else if (other instanceof RowHeader)
		{
			// This throws NullPointerException if this header's value is null and other is a
			// RowHeader.
			return getHeader().equals(((RowHeader)other).getHeader());
		}
		else
		{
			// A non-RowHeader is left to Header's comparison.
			return super.equals(other);
		}
	}

	/**
	 * @return Returns a String representation of the Subitem.
	 */
	public String toString()
	{
		return new StringBuilder("atRowHeader(").append(getValue()).append(")").toString(); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
