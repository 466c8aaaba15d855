package com.hcl.onetest.results.log.query.schema;

import java.util.HashSet;
import java.util.Set;

/**
 * Set operations for {@link TypeSet}; each returns a new set and leaves its arguments unchanged,
 * as type sets share their element sets.
 */
final class SetUtils {

    static <T> Set<T> union( Set<T> a, Set<T> b ) {
        final Set<T> result = new HashSet<>( a );
        result.addAll( b );
        return result;
    }

    static <T> Set<T> intersection( Set<T> a, Set<T> b ) {
        final Set<T> result = new HashSet<>( a );
        result.retainAll( b );
        return result;
    }

    /** Returns the elements of {@code a} that are not in {@code b}. */
    static <T> Set<T> remove( Set<T> a, Set<T> b ) {
        final Set<T> result = new HashSet<>( a );
        result.removeAll( b );
        return result;
    }

    private SetUtils() {
        throw new UnsupportedOperationException( "This is a utility class and cannot be instantiated" );
    }

}
