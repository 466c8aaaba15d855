package com.hcl.onetest.results.data.parser;

/**
 * Marks a position in input 
 */
public interface Marker {

    /**
     * An absolute index into the full input string, not relative to a sub-parser.
     */
    int position();

}
