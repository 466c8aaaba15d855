package com.bravoria.test.ft.vom;

/**
 * How far a mapped test object was found in the visual object maps of a datastore: not at all,
 * only its visual top parent, or its whole hierarchy.
 */
public class VOMFindResult {
	public static final int NOT_FOUND = 0;
	public static final int FOUND_TOP = 1;
	public static final int FOUND_ALL = 2;

	private final int matchFlag;

	public VOMFindResult(int matchFlag) {
		this.matchFlag = matchFlag;
	}

	public int getMatchFlag() {
		return matchFlag;
	}
}
