/*
 * Reads and writes the highlight settings: border color, border width, flash speed and display
 * time. They are kept as properties of the window preferences named by PREFNAME. Each getter
 * fetches the preferences, casts the stored property, and falls back to its paired default when
 * the property is absent. setOptions writes all four properties and then saves them in one step.
 */
package com.bravoria.test.ft.ui;

import com.bravoria.test.ft.util.FtDebug;

import java.awt.Color;

public class Highlight
{
	private static FtDebug debug = new FtDebug("ui");
	private static final String PREFNAME = "HighlightWindow";
	private static final String COLOR = "HighlightColor";
	private static final String BORDER = "HighlightBorderWidth";
	private static final String FLASH = "HighlightFlashSpeed";
	private static final String TIME = "HighlightDisplayTime";

	public static Color getBorderColor()
	{
		// The cast assumes the stored property is a Color; a missing property reads as null and
		// yields the red default.
		Color color = (Color)getHighlightPrefs().getProperty(COLOR);
		if(FtDebug.DEBUG) debug.debug("Highlight: get color: " + color);
		return (color != null) ? color : getBorderColorDefault();
	}
	public static Color getBorderColorDefault()
	{
		return Color.red;
	}
	public static int getBorderWidth()
	{
		Integer width = (Integer)getHighlightPrefs().getProperty(BORDER);
		if(FtDebug.DEBUG) debug.debug("Highlight: get width: " + width);
		return (width != null) ? width.intValue() : getBorderWidthDefault();
	}
	public static int getBorderWidthDefault()
	{
		return 5;
	}
	public static int getFlashSpeed()
	{
		Integer speed = (Integer)getHighlightPrefs().getProperty(FLASH);
		if(FtDebug.DEBUG) debug.debug("Highlight: get speed: " + speed);
		return (speed != null) ? speed.intValue() : getFlashSpeedDefault();
	}
	public static int getFlashSpeedDefault()
	{
		return 250;
	}
	public static int getDisplayTime()
	{
		Integer time = (Integer)getHighlightPrefs().getProperty(TIME);
		if(FtDebug.DEBUG) debug.debug("Highlight: get time : " + time);
		return (time != null) ? time.intValue() : getDisplayTimeDefault();
	}
	public static int getDisplayTimeDefault()
	{
		return 2000;
	}

	/**
	 * The preferences are looked up on each call rather than held in a field.
	 */
	private static WindowUIPreferences getHighlightPrefs()
	{
		return WindowUIPreferences.getWindowUIPreferences(PREFNAME);
	}
	public static void setOptions(Color color, int width, int speed, int time)
	{
		if(FtDebug.DEBUG) {
			debug.debug("Highlight: set color: " + color);
			debug.debug("Highlight: set width: " + width);
			debug.debug("Highlight: set speed: " + speed);
			debug.debug("Highlight: set time : " + time);
		}
		WindowUIPreferences prefs = getHighlightPrefs();
		prefs.setProperty(COLOR, color);
		// The ints are boxed because the getters cast these properties back to Integer; storing
		// any other type would make those casts throw.
		prefs.setProperty(BORDER, new Integer(width));
		prefs.setProperty(FLASH, new Integer(speed));
		prefs.setProperty(TIME, new Integer(time));
		prefs.save();
	}
}
