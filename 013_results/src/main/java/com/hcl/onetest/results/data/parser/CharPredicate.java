package com.hcl.onetest.results.data.parser;

/**
 * A condition on a single character, used by parsers to delimit or validate text.
 */
@FunctionalInterface
public interface CharPredicate {

    /** Letters and digits. */
    CharPredicate ALPHANUM = Character::isLetterOrDigit;

    /** Characters that may appear in a namespace besides alphanumerics. */
    CharPredicate NAMESPACE_CHAR = c -> c == '.' || c == '_' || c == '-';

    boolean test(char c);

    default CharPredicate not() {
        return c -> !test(c);
    }

    default CharPredicate or(CharPredicate other) {
        return c -> test(c) || other.test(c);
    }

    default CharPredicate and(CharPredicate other) {
        return c -> test(c) && other.test(c);
    }
}
