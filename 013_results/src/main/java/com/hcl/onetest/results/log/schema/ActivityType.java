package com.hcl.onetest.results.log.schema;

import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Singular;
import lombok.Value;
import lombok.experimental.Accessors;
import lombok.experimental.NonFinal;

/**
 * Defines a type of activity: its id, the activity types it inherits properties from and the
 * properties it declares.
 */
@Value
@NonFinal
@Accessors(fluent = true)
@AllArgsConstructor
@Builder
public class ActivityType {
    String id;

    @Singular
    Set<TypeReference> inheritedActivities;

    @Singular
    Set<Property> properties;

    /**
     * Extends the Lombok-generated builder with shortcuts for common cases.
     */
    public static class ActivityTypeBuilder {

        public ActivityTypeBuilder inheritedActivityId(String id) {
            return inheritedActivity(TypeReference.local(id));
        }

        public ActivityTypeBuilder requiredProperty(String name, PropertyType type) {
            return property(new Property(name, type, true));
        }

        public ActivityTypeBuilder optionalProperty(String name, PropertyType type) {
            return property(new Property(name, type, false));
        }
    }
}
