package com.hcl.onetest.results.log.util;

import java.io.IOException;

/**
 * A supplier that may throw {@link IOException}.
 */
@FunctionalInterface
public interface IOSupplier<T> {
    T get() throws IOException;
}
