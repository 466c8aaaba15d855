package com.bravoria.test.ft.ui;

import java.awt.Rectangle;

import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.util.UsersPreferences;

/**
 * The remembered state of one of the product's windows (bounds, iconified, and the window's own
 * values), kept among the user's preferences under the window's name.
 */
public class WindowUIPreferences {
	private static final String RECTANGLE = "Rectangle";
	private static final String ICONIFIED = "Iconified";

	private final String name;
	protected HashtableEx preferences;

	public WindowUIPreferences(String name) {
		this(name, null);
	}

	public WindowUIPreferences(String name, HashtableEx preferences) {
		this.name = name;
		this.preferences = preferences != null ? preferences : new HashtableEx();
	}

	/** The stored preferences of the window, made (and stored) when there are none yet. */
	public static WindowUIPreferences getWindowUIPreferences(String name) {
		Object stored = UsersPreferences.getPreferences(name);
		if (stored instanceof WindowUIPreferences)
			return (WindowUIPreferences) stored;
		WindowUIPreferences prefs = new WindowUIPreferences(name);
		prefs.save();
		return prefs;
	}

	public String getName() {
		return name;
	}

	public Object getProperty(String key) {
		return preferences.get(key);
	}

	@SuppressWarnings("unchecked")
	public void setProperty(String key, Object value) {
		if (value == null)
			preferences.remove(key);
		else
			preferences.put(key, value);
	}

	public HashtableEx getPreferences() {
		return preferences;
	}

	public Rectangle getRectangle() {
		Object r = preferences.get(RECTANGLE);
		return r instanceof Rectangle ? new Rectangle((Rectangle) r) : null;
	}

	public void setRectangle(Rectangle rectangle) {
		setProperty(RECTANGLE, rectangle == null ? null : new Rectangle(rectangle));
	}

	public boolean isIconified() {
		return Boolean.TRUE.equals(preferences.get(ICONIFIED));
	}

	public void setIconified(boolean iconified) {
		setProperty(ICONIFIED, Boolean.valueOf(iconified));
	}

	/** Stores the preferences among the user's preferences. */
	public void save() {
		UsersPreferences.setPreferences(name, this);
	}
}
