package com.hcl.onetest.results.log.write.impl;

import org.checkerframework.checker.nullness.qual.Nullable;

/**
 * A handle that wraps another handle, which may be searched by class.
 */
public interface Delegating {

    /**
     * @param delegateClass the class of the wrapped handle searched for
     * @return the first wrapped handle of that class, or null if there is none
     */
    <T> @Nullable T getDelegate(Class<T> delegateClass);
}
