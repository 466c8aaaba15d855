package com.bravoria.test.ft.ui;

import java.awt.Rectangle;

/**
 * TooltipWindow represents a native floating window used as a tooltip.
 */

public class TooltipWindow extends NativeTooltipWindow
{
    /**
     * Native window handle; 0 after destroy().
     */
    long handle = 0;
    
    /**
     * Construct a TooltipWindow without specifying the position and the tooltip text.
     */
    public TooltipWindow()
	{	super();
        // Position -1,-1 with empty text; the false flag is passed to create, unlike the
        // positioned constructor.
        handle = create(-1, -1, "", false);
	}

    /**
     * Construct a TooltipWindow.
     * 
     * @param x x-coordinate of the tooltip window
     * @param y y-coordinate of the tooltip window
     * @param text associate text to be shown on the tooltip window
     */
    public TooltipWindow(int x, int y, String text)
	{	super();
        handle = create(x, y, text, true);
	}

    /**
     * move the tooltip window to the new coordinates.
     * 
     * @param x x-coodinate
     * @param y y-coordinate
     */
    public boolean move(int x, int y)
    {
        return move(handle, x, y);
    }
    
    /** 
     * Set the text to be shown on the tooltip window.
     *
     * @param text the text to be shown on tooltip window
     */
    public boolean setText(String text)
    {   
        return setText(handle, text);
    }    
    
    /** 
     * Destroy the native tooltip window
     */
    public void destroy()
    {   destroy(handle);
        // The handle is cleared so later calls pass 0 rather than a destroyed handle.
        handle = 0;
    }
    
    /** 
     * Hide the tooltip window 
     */
    public void hide()
    {
        hide(handle);
    }  
    
    /** 
     * Show the tooltip window 
     */
    public void show()
    {   
        show(handle);
    }
    
    /** 
     * Get the bounds of the tooltip window 
     */
    public Rectangle getBounds()
    {
        return getBounds(handle);
    }
}
