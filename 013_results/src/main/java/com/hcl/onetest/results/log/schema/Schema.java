package com.hcl.onetest.results.log.schema;

import java.util.List;

import lombok.Builder;
import lombok.Singular;
import lombok.Value;
import lombok.experimental.Accessors;

/**
 * A schema: the types of activities, events and enumerations a log may hold. Types of the
 * dependencies are referenced by the index of the dependency.
 */
@Value
@Accessors(fluent = true)
@Builder(toBuilder = true)
public class Schema {
    SchemaCoordinates coordinates;

    @Singular
    List<SchemaCoordinates> dependencies;

    @Singular
    List<EnumerationType> enumerationTypes;

    @Singular
    List<ActivityType> activityTypes;

    @Singular
    List<EventType> eventTypes;
}
