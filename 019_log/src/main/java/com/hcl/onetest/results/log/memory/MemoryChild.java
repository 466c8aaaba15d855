package com.hcl.onetest.results.log.memory;

import java.util.Map;

/**
 * Common base for entities that hang under a parent (elements and events); it only passes its
 * property map up to PropertyHolder.
 */
public class MemoryChild<S> extends PropertyHolder<S> {
    /**
     * Initialize properties.
     *
     * @param properties property map
     */
    public MemoryChild(Map<String, Object> properties) {
        super(properties);
    }

}
