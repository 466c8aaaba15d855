package com.bravoria.test.ft.sys;

import java.util.Hashtable;

/** Named values kept in spy memory (the memory shared with the processes under test). */
public class SpyValue {
	/** The values by name. */
	public static final Hashtable<String, Object> pool = new Hashtable<String, Object>();

	public SpyValue() {}
}
