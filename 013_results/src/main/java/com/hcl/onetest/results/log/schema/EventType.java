package com.hcl.onetest.results.log.schema;

import java.util.Set;

import org.checkerframework.checker.nullness.qual.Nullable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Singular;
import lombok.Value;
import lombok.experimental.Accessors;
import lombok.experimental.NonFinal;

/**
 * Defines a type of event: its id, its parent activity, the activity it starts (for a start
 * event), whether it ends its activity, the events it inherits properties from and its properties.
 * An event with neither parent activity nor started activity is abstract: it is only inherited by
 * other events.
 */
@Value
@NonFinal
@Accessors(fluent = true)
@AllArgsConstructor
@Builder
public class EventType {
    String id;

    @Nullable TypeReference parentActivity;

    @Nullable TypeReference startedActivity;

    boolean isEndEvent;

    @Singular
    Set<EventTypeReference> inheritedEvents;

    @Singular
    Set<Property> properties;

    public boolean isAbstract() {
        return parentActivity == null && startedActivity == null;
    }

    public boolean isStartEvent() {
        return startedActivity != null;
    }

    /**
     * Extends the Lombok-generated builder with shortcuts for common cases.
     */
    public static class EventTypeBuilder {

        public EventTypeBuilder requiredProperty(String name, PropertyType type) {
            return property(new Property(name, type, true));
        }

        public EventTypeBuilder optionalProperty(String name, PropertyType type) {
            return property(new Property(name, type, false));
        }
    }
}
