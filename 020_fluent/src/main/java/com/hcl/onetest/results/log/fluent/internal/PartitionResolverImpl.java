/*
 * Implements partition resolution for one API scan. An activity class goes through
 * activityClassResolver to an ActivityId, then through allActivities to the activity. A partition
 * is built either from an activity's default key definition or from an explicit reference to an
 * activity or event property. A stack chains references so each one becomes the parent of the
 * next. Failures are recorded as problems and returned as null.
 */
package com.hcl.onetest.results.log.fluent.internal;

import com.hcl.onetest.results.log.fluent.annotations.StatsPartitionReference;
import com.hcl.onetest.results.log.fluent.annotations.StatsPartitionStack;
import com.hcl.onetest.results.log.fluent.internal.annotations.AnnotationNames;
import com.hcl.onetest.results.log.fluent.internal.annotations.StatsPartitionReferenceAnnotation;
import com.hcl.onetest.results.log.schema.PropertyType;
import com.hcl.onetest.results.log.schema.anchor.ActivityAnchor;
import com.hcl.onetest.results.log.schema.anchor.Anchor;
import com.hcl.onetest.results.stats.plan.Partition;

import java.util.List;
import java.util.Map;
import java.util.function.Function;

import lombok.AllArgsConstructor;
import lombok.Getter;

import org.checkerframework.checker.nullness.qual.Nullable;

@AllArgsConstructor
class PartitionResolverImpl implements PartitionResolver {
    @Getter
    private final String defaultNamespace;
    /**
     * Activities keyed by ActivityId, used to turn a resolved id into the activity object.
     */
    private final Map<ApiScanner.ActivityId, FluentLogImpl.ApiActivity> allActivities;
    /**
     * Events searched linearly by parent activity and id when a reference names an event.
     */
    private final List<FluentLogImpl.ApiEvent> localEvents;
    /**
     * Returns null for classes that are not activities; every caller checks for that.
     */
    private final Function<Class<?>, ApiScanner.ActivityId> activityClassResolver;

    @Override
    public FluentLogImpl.@Nullable ApiActivity resolveActivity(Class<?> activityClass) {
        ApiScanner.ActivityId activity = activityClassResolver.apply(activityClass);
        return activity != null ? allActivities.get(activity) : null;
    }

    @Override
    @Nullable
    public Partition resolveDefault(Class<?> activityClass, String referrerName, Validation.SubValidation validation) {
        ApiScanner.ActivityId activity = activityClassResolver.apply(activityClass);
        if (activity == null) {
            validation.addProblem("Annotation @{0} refers to a class that is not an activity: {1}",
                    referrerName,
                    activityClass.getName());
            return null;
        }
        // The activity must declare a default key property; without one there is nothing to
        // partition on.
        if (activity.defaultPartitionDefinition() == null) {
            validation.addProblem("Annotation @{0} refers to activity {2} that has no property annotated with "
                    + "@{1}; either annotate a property of the activity with @{1}, or use @{0} to define the property name to use", referrerName, AnnotationNames.ANN_STATS_KEY, activity.id());
            return null;
        }

        // The anchor is built with this scan's default namespace.
        ActivityAnchor anchor = activity.toAnchor(defaultNamespace);
        // The key's parent definition is resolved back through this resolver, so a default key can
        // nest under other partitions.
        Partition parent = activity
                .defaultPartitionDefinition()
                .parent()
                .resolve(this, validation);
        String subProperty = activity.defaultPartitionDefinition().getSubProperty();
        return Partition.build(anchor, activity.defaultPartitionProperty(), subProperty, parent);
    }

    private FluentLogImpl.@Nullable ApiEvent resolveEvent(
            final FluentLogImpl.ApiActivity activity,
            String eventName,
            Validation.SubValidation validation) {
        // The parent activity is compared by identity. A null activity matches events with no
        // parent, which the messages below call abstract events. With duplicate ids, findAny can
        // return any of them.
        FluentLogImpl.ApiEvent event = localEvents.stream()
                .filter(e -> e.getParentActivity() == activity)
                .filter(e -> e.getId().equals(eventName)).findAny().orElse(null);
        if (event == null) {
            if (activity == null) {
                validation.addProblem("Annotation @{0}.event refers to abstract event {1} that does not exist",
                        AnnotationNames.ANN_STATS_PARTITION_REFERENCE,
                        eventName);
            } else {
                validation.addProblem("Annotation @{0}.event refers to event {1} that does not exist in activity {2}",
                        AnnotationNames.ANN_STATS_PARTITION_REFERENCE,
                        eventName,
                        activity.getId());
            }
            return null;
        }
        return event;
    }

    /**
     * A variadic key must be a map of string to string; a plain key must be exactly the STRING
     * type.
     */
    static boolean isValidPartitionProperty(final FluentLogImpl.ApiProperty property, boolean variadic) {
        if (variadic) {
            return property.type().equals(PropertyType.map(PropertyType.STRING));
        }
        return property.type() == PropertyType.STRING;
    }

    static String getSupportedPartitionPropertiesExplanation(boolean variadic) {
        return variadic ? "only Map<String, String> properties can be used as variadic partition key"
                : "only String properties can be used as a partition key";
    }

    /**
     * Resolves one reference under the given parent. A null parent makes a root partition. When an
     * event name is set, the partition anchors on the event; otherwise it anchors on the activity.
     */
    private Partition resolveReference(
            final StatsPartitionReferenceAnnotation ref,
            Partition parent,
            final Validation.SubValidation validation) {
        // Resolve the anchor and the property referred to
        FluentLogImpl.ApiProperty apiProperty = null;
        String property = ref.property();
        Class<?> activityClass = ref.activity();
        FluentLogImpl.ApiActivity activity = null;
        // A reference may omit the activity class, leaving activity null for the event lookup.
        if (activityClass != null) {
            activity = resolveActivity(activityClass);
            if (activity == null) {
                validation.addProblem("Annotation @{0}.activity refers to a class that is not an activity: {1}",
                        AnnotationNames.ANN_STATS_PARTITION_REFERENCE,
                        activityClass.getName());
                return null;
            }
        }
        String eventName = ref.event();
        FluentLogImpl.ApiEvent event = null;
        Anchor anchor;
        if (eventName != null) {
            event = resolveEvent(activity, eventName, validation);
            if (event == null) {
                return null;
            }
            apiProperty = event.getProperty(property);
            anchor = event.toAnchor();
        } else {
            // property reference
            if (property != null) {
                apiProperty = activity.getProperty(property);
            }
            anchor = activity.toAnchor();
        }

        // A named property that is not found ends resolution. A null property name builds a
        // partition on the anchor alone.
        if (apiProperty == null && property != null) {
            validation.addProblem("Annotation @{0}.property refers to missing property ''{1}'' on {2}",
                    AnnotationNames.ANN_STATS_PARTITION_REFERENCE,
                    property,
                    anchor);
            return null;
        }
        if (apiProperty != null) {
            // A type mismatch is recorded, but the partition is still built.
            if (!isValidPartitionProperty(apiProperty, ref.variadic())) {
                validation.addProblem(
                        "Annotation @{0}.property refers to property ''{1}'' on {2}"
                                + " but this property type is incompatible; {3}",
                        AnnotationNames.ANN_STATS_PARTITION_REFERENCE,
                        property,
                        anchor,
                        getSupportedPartitionPropertiesExplanation(ref.variadic()));
            }
        }
        // Variadic references use "*" as the sub-property.
        String subProperty = ref.variadic() ? "*" : null;
        return Partition.build(anchor, property, subProperty, parent);
    }

    @Override
    @Nullable
    public Partition resolveReference(final StatsPartitionReference ref, Validation.SubValidation validation) {
        // When the annotation wrapper cannot be created, resolution ends with null.
        StatsPartitionReferenceAnnotation ann = StatsPartitionReferenceAnnotation.create(ref, validation);
        if (ann == null) {
            return null;
        }
        return resolveReference(ann, null, validation);
    }

    @Override
    @Nullable
    public Partition resolveStack(final StatsPartitionStack stack, Validation.SubValidation validation) {
        // Example: a stack of refs A then B resolves A with a null parent, then B with A as
        // parent, and returns B's partition. A wrapper that cannot be created for any ref makes
        // the whole stack null.
        Partition ret = null;
        for (var ref : stack.value()) {
            StatsPartitionReferenceAnnotation ann = StatsPartitionReferenceAnnotation.create(ref, validation);
            if (ann == null) {
                return null;
            }
            ret = resolveReference(ann, ret, validation);
        }
        return ret;
    }
}
