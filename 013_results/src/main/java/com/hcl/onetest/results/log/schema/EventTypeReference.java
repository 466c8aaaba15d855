package com.hcl.onetest.results.log.schema;

import org.checkerframework.checker.nullness.qual.Nullable;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.experimental.Accessors;

/**
 * Reference to an event type, which is identified by its id and its parent activity.
 */
@Getter
@Accessors(fluent = true)
@EqualsAndHashCode(callSuper = true)
public class EventTypeReference extends TypeReference {

    /** The parent activity of the event, relative to the schema holding this reference. */
    private final @Nullable TypeReference parent;

    public EventTypeReference(@Nullable TypeReference parent, int schemaIndex, String type) {
        super(schemaIndex, type);
        this.parent = parent;
    }

    @Override
    public String toString() {
        return (parent == null ? "" : parent.toString()) + "::" + super.toString();
    }
}
