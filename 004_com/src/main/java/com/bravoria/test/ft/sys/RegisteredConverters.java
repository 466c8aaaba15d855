package com.bravoria.test.ft.sys;

import java.util.Hashtable;

import com.bravoria.test.ft.services.StringTableService;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;

/**
 * Compares and copies values through their value managers (found in the registry), and knows the
 * canonical names of the test object classes.
 */
public class RegisteredConverters {
	private static final Hashtable<String, String> testObjectClassByCanonical = new Hashtable<String, String>();
	private static final Hashtable<String, String> testObjectCanonicalByClass = new Hashtable<String, String>();

	public RegisteredConverters() {}

	/** The value manager of a class (or of its nearest superclass that has one), or null. */
	public static IManageValueClass managerForClass(Class<?> c) {
		return c == null ? null : ValueManagerManager2.getRegistered().getManagerForClass(c);
	}

	private static final ICompareValueClass NESTED = new ICompareValueClass() {
		public int compare(Object left, Object right) {
			return doCompare(left, right);
		}
	};

	/**
	 * 100 when the values are equal, 0 when they differ, in between for a partial match (as the
	 * values' manager scores it); values without a manager are compared with equals.
	 */
	public static int doCompare(Object left, Object right) {
		if (left == right)
			return 100;
		if (left == null || right == null)
			return 0;
		IManageValueClass manager = managerForClass(left.getClass());
		if (manager != null && manager == managerForClass(right.getClass()))
			return manager.compare(left, right, NESTED);
		return left.equals(right) ? 100 : 0;
	}

	/** A copy of the value made by its manager; the value itself when it has none. */
	public static Object copy(Object value) {
		if (value == null)
			return null;
		IManageValueClass manager = managerForClass(value.getClass());
		Object copy = manager != null ? manager.createValue(value) : null;
		return copy != null ? copy : value;
	}

	/** The localized text of a text value (from the string table), or null when it has none. */
	public static String doLookup(Object value) {
		if (!(value instanceof String))
			return null;
		String localized = StringTableService.getString((String) value);
		return localized != null && !localized.equals(value) ? localized : null;
	}

	/** Registers the canonical name of a test object class. */
	public static void addTestObject(String canonicalName, String className) {
		if (canonicalName == null || className == null)
			return;
		testObjectClassByCanonical.put(canonicalName, className);
		testObjectCanonicalByClass.put(className, canonicalName);
	}

	public static String getTestObjectClassName(String canonicalName) {
		return canonicalName == null ? null : testObjectClassByCanonical.get(canonicalName);
	}

	public static String getTestObjectCanonicalName(String className) {
		return className == null ? null : testObjectCanonicalByClass.get(className);
	}
}
