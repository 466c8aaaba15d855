package com.hcl.onetest.results.stats.util;

import org.checkerframework.checker.nullness.qual.Nullable;

/**
 * Extension to a {@link StringParser StringParser} whose content is bounded, which allows operations based on the
 * whole content of the parser.
 */
public interface BoundedStringParser extends StringParser {
    
	/**
	 * Reads until last occurrence of char and skip the character.
	 */
	@Nullable
	BoundedStringParser readUntilLastOccurrenceOfCharAndSkip(char c);
	
	/**
	 * The whole content of parser
	 */
	String content();

	/**
	 * Does remaining text of this parser contains only characters matching given predicate.
	 *
	 * @param predicate The predicate the characters in remaining text must provide
	 * @return {@code true} if every remaining character satisfied predicate
	 */
	boolean containsOnly(CharPredicate predicate);

}
