/*
 * An immutable token from mark() that pairs a position with the parser that made it.
 */
package com.hcl.onetest.results.stats.util;

class SavedPosition {
	private final MasterStringParser parser;
	private final int pos;
	
	int getPosition(MasterStringParser caller) {
		if (caller != parser)
			throw new IllegalArgumentException();
		return pos;
	}

	public SavedPosition(MasterStringParser parser, int pos) {
	    this.parser = parser;
	    this.pos = pos;
    }
}
