package com.bravoria.test.ft.script;

public class TopLeftHeader extends Header
{
	/**
	 * Constructor to construct a TopLeftHeader.
	 */
	public TopLeftHeader(Subitem header)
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
	 * Return true if other is a TopLeftHeader object with the same value 
	 * (header) as the value instance of this object, or if other is the 
	 * same object. 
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
		else if (other instanceof TopLeftHeader)
		{
			// This throws NullPointerException if this header's value is null and other is a
			// TopLeftHeader.
			return getHeader().equals(((TopLeftHeader)other).getHeader());
		}
		else
		{
			// Other types fall back to Header's comparison.
			return super.equals(other);
		}
	}

	/**
	 * @return Returns a String representation of the Subitem.
	 */
	public String toString()
	{
		// Unlike RowHeader, the text never includes the header value, so two different
		// TopLeftHeaders print the same.
		return "atTopLeftHeader()"; //$NON-NLS-1$
	}
}
