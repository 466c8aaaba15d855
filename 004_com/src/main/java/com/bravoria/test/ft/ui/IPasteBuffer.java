/*
 * Contract for a clipboard-like buffer that holds a list of objects to copy and paste.
 */
package com.bravoria.test.ft.ui;

public interface IPasteBuffer
{
    public void set(Object value);
    public void set(Object[] values);
    public Object[] get();
    public void add(Object value);
    public void add(Object[] values);
    public void clear();
}
