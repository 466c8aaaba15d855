// Stand-in for the test workbench's grammar type helper (not served): here a grammar type is an
// enumeration when its name starts with "Enum".
package com.ibm.rational.test.lt.core.moeb.utils;

public final class Type {
	private Type() {
	}

	public static boolean isEnum(String type) {
		return type != null && type.startsWith("Enum");
	}
}
