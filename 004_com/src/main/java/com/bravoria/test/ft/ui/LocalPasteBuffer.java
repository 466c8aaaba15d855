/*
 * Keeps paste items in one static Vector, so every instance shares the same buffer. set clears and
 * then adds, and add creates the Vector on first use.
 */
package com.bravoria.test.ft.ui;

import java.util.Vector;

public class LocalPasteBuffer
	implements IPasteBuffer
{
	private static Vector pasteBuffer = null;

	public void set(Object value)
	{
		clear();
		add(value);
	}
	public void set(Object[] values)
	{
		clear();
		add(values);
	}
	public Object[] get()
	{
		if(pasteBuffer != null)
		{
			int size = pasteBuffer.size();
			Object[] values = new Object[size];
			for(int i = 0; i < size; i++)
			{
				values[i] = pasteBuffer.elementAt(i);
			}
			return values;
		}
		// Before any add, or after clear, this returns null rather than an empty array.
		return null;
	}
	public void add(Object value)
	{
		if(pasteBuffer == null)
			pasteBuffer = new Vector(20);
		pasteBuffer.addElement(value);
	}
	public void add(Object[] values)
	{
		if(values != null)
		{
			for(int i = 0; i < values.length; i++)
			{
				add(values[i]);
			}
		}
	}
	public void clear()
	{
		pasteBuffer = null;
	}

}
