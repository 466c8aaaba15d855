package com.hcl.onetest.ui.reports.utils;

public class Util {

	private Util() {
	}

	/**
	 * True for null, empty or blank text.
	 */
	public static boolean isEmpty(String value) {
		return value == null || value.trim().isEmpty();
	}
}
