package com.hcl.onetest.results.data.parser;

import org.checkerframework.checker.nullness.qual.Nullable;

/**
 * A parser limited to a sub-range of the input, which can report and test what is left before its
 * end bound.
 */
public interface BoundedStringParser extends StringParser {

    /** Returns the remaining content up to the bound of this parser. */
    String content();
    
    /**
     * Returns true when every remaining character up to the bound satisfies the predicate,
     * including when nothing remains.
     */
    boolean containsOnly(CharPredicate predicate);
    /**
     * Returns the text before the last occurrence of stopChar and consumes that character as well,
     * or returns null if it is absent.
     */
    @Nullable BoundedStringParser readUntilLastOccurrenceOfCharAndSkip(char stopChar);
}
