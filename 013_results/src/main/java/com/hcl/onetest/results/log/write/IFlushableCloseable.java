package com.hcl.onetest.results.log.write;

import java.util.ArrayList;
import java.util.List;

/**
 * Something that can be flushed and closed without checked exceptions.
 */
public interface IFlushableCloseable extends AutoCloseable {

    /** Does nothing on flush and close. */
    IFlushableCloseable VOID = new IFlushableCloseable() {};

    /**
     * Push buffered data to its destination.
     */
    default void flush() {
        // Nothing buffered by default
    }

    @Override
    default void close() {
        // Nothing to release by default
    }

    /**
     * Combine several items: flush and close apply to each in the given order. Every item is
     * closed even if an earlier one fails; the first failure is then rethrown.
     */
    static IFlushableCloseable compose(IFlushableCloseable... items) {
        final List<IFlushableCloseable> list = List.of(items);
        return new IFlushableCloseable() {
            @Override
            public void flush() {
                list.forEach(IFlushableCloseable::flush);
            }

            @Override
            public void close() {
                final List<RuntimeException> errors = new ArrayList<>();
                for (IFlushableCloseable item : list) {
                    try {
                        item.close();
                    } catch (RuntimeException e) {
                        errors.add(e);
                    }
                }
                if (!errors.isEmpty()) {
                    final RuntimeException first = errors.get(0);
                    errors.stream().skip(1).forEach(first::addSuppressed);
                    throw first;
                }
            }
        };
    }
}
