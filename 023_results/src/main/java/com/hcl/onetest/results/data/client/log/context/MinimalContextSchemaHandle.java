/*
 * Resolves enumeration types and type references against a schema and its dependencies, and builds
 * context objects for its activity and event types. The constructor takes the dependency handles
 * from a SchemasContext. In a reference, a schemaIndex of -1 means this schema; any other value is
 * a position in the dependency list. The inner ActivityTypeContext and EventTypeContext call back
 * into their enclosing handle for schema coordinates and enum lookup, and compute their own
 * coordinates on first use and then reuse them. Building an activity context from a TypeReference
 * is not supported here; ContextSchemaHandle overrides that method.
 */
package com.hcl.onetest.results.data.client.log.context;

import com.hcl.onetest.results.log.schema.ActivityType;
import com.hcl.onetest.results.log.schema.EnumerationType;
import com.hcl.onetest.results.log.schema.EventType;
import com.hcl.onetest.results.log.schema.Property;
import com.hcl.onetest.results.log.schema.Schema;
import com.hcl.onetest.results.log.schema.SchemaCoordinates;
import com.hcl.onetest.results.log.schema.TypeReference;
import com.hcl.onetest.results.stats.plan.ActivityAnchor;
import com.hcl.onetest.results.stats.plan.EventAnchor;

import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;

import org.checkerframework.checker.nullness.qual.MonotonicNonNull;
import org.checkerframework.checker.nullness.qual.Nullable;

/**
 * Schema handle resolving enumeration types and type references against the schema and its dependencies.
 */
public class MinimalContextSchemaHandle<D extends MinimalContextSchemaHandle<D>> implements IContextSchemaHandle {

    /**
     * Schema coordinates
     */
    private final SchemaCoordinates coordinates;

    /**
     * Known enumeration types
     */
    private final List<EnumerationType> enumerationTypes;

    /**
     * Holds one handle per entry of schema.dependencies(), in the same order, so a reference's
     * schemaIndex selects its handle directly.
     */
    private final List<D> dependencies;

    /**
     * Creates an internal representation of the schema
     *
     * @param schema the schema description
     */
    public MinimalContextSchemaHandle(Schema schema, SchemasContext<?> schemasContext) {
        coordinates = schema.coordinates();
        enumerationTypes = schema.enumerationTypes();
        // The unchecked cast treats every handle the context returns as a D; an entry is null when
        // that dependency's coordinates were never registered.
        dependencies = (List<D>) schemasContext.resolveDependencies(schema);
    }

    // index -1 designates this schema itself
    protected final D getDependency(int schemaIndex) {
        // For example, index 0 gives the first dependency and -1 gives this handle; an index past
        // the end makes List.get throw IndexOutOfBoundsException.
        return (schemaIndex == -1 ? (D) this : dependencies.get(schemaIndex));
    }

    protected ActivityAnchor.@Nullable ActivityTypeCoordinates resolveActivityReference(@Nullable TypeReference ref) {
        // A null reference gives null. Otherwise the coordinates join the owning schema's
        // coordinates with the type id; the type itself is not looked up.
        return null == ref
               ? null
               : new ActivityAnchor.ActivityTypeCoordinates(getDependency(ref.schemaIndex()).getCoordinates(),
                       ref.type());
    }

    @Nullable
    protected EnumerationType resolveEnumType(TypeReference typeRef) {
        // The lookup runs in the schema that owns the enumeration, so enumeration ids only need to
        // be unique within one schema.
        return getDependency(typeRef.schemaIndex()).getEnumType(typeRef.type());
    }

    protected final EnumerationType getEnumType(String enumId) {
        // Scans the list in a straight line and throws NoSuchElementException when no id matches;
        // if several share an id, findAny may return any of them.
        return enumerationTypes
                .stream()
                .filter(e -> e.id().equals(enumId))
                .findAny()
                .orElseThrow(NoSuchElementException::new);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IActivityTypeContext createActivityTypeContext(ActivityType description) {
        return new ActivityTypeContext(description);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IActivityTypeContext createActivityTypeContext(TypeReference typeReference) {
        // Resolving by reference needs a list of activity types, which only ContextSchemaHandle
        // keeps.
        throw new UnsupportedOperationException("Use ContextSchemaHandle instead");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IEventTypeContext createEventTypeContext(EventType description) {
        return new EventTypeContext(description);
    }

    protected static @Nullable Property findProperty(Set<Property> properties, String key) {
        // Returns null when no property has that name, unlike the enum lookup, which throws.
        return properties.stream().filter(p -> p.name().equals(key)).findAny().orElse(null);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public SchemaCoordinates getCoordinates() {
        return coordinates;
    }

    protected abstract class SchemaTypeContext implements ISchemaTypeContext {

        @Override
        public @Nullable EnumerationType resolveEnumType(TypeReference typeRef) {
            // Enum references are resolved by the handle that created this context, so a
            // schemaIndex counts from the schema that defines the type.
            return MinimalContextSchemaHandle.this.resolveEnumType(typeRef);
        }

    }

    protected class ActivityTypeContext extends SchemaTypeContext implements IActivityTypeContext {

        /**
         * The activity type
         */
        private final ActivityType type;

        /**
         * The type coordinates (value is lazy constructed)
         */
        private ActivityAnchor.@MonotonicNonNull ActivityTypeCoordinates coordinates;

        /**
         * Creates an activity type context.
         *
         * @param activityType the activity definition
         */
        public ActivityTypeContext(ActivityType activityType) {
            type = activityType;
        }

        @Override
        public ActivityAnchor.ActivityTypeCoordinates coordinates() {
            if (coordinates == null) {
                // Computed on first call from the enclosing schema's coordinates and the type id,
                // then returned unchanged.
                coordinates = new ActivityAnchor.ActivityTypeCoordinates(getCoordinates(), type.id());
            }
            return coordinates;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public @Nullable Property findProperty(String key) {
            return MinimalContextSchemaHandle.findProperty(type.properties(), key);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public Set<Property> getProperties() {
            return type.properties();
        }

    }

    protected class EventTypeContext extends SchemaTypeContext implements IEventTypeContext {

        /**
         * The event type
         */
        protected final EventType type;

        /**
         * The type coordinates (value is lazy constructed)
         */
        private EventAnchor.@MonotonicNonNull EventTypeCoordinates coordinates;

        /**
         * Resolved on first call from type.startedActivity(); stays null when the event starts no
         * activity.
         */
        private ActivityAnchor.@MonotonicNonNull ActivityTypeCoordinates startedActivityCoordinates;

        /**
         * Creates an event type context.
         *
         * @param eventType the event type definition
         */
        public EventTypeContext(EventType eventType) {
            type = eventType;
        }

        @Override
        public EventAnchor.EventTypeCoordinates coordinates() {
            if (coordinates == null) {
                // The parent activity reference is resolved through the enclosing handle; an event
                // type with no parent activity passes null here.
                coordinates = new EventAnchor.EventTypeCoordinates(getCoordinates(),
                        type.id(),
                        resolveActivityReference(type.parentActivity()));
            }
            return coordinates;
        }

        @Override
        public ActivityAnchor.@Nullable ActivityTypeCoordinates startedActivityCoordinates() {
            // Checked before the cache because a null cached field can mean either that no
            // activity is started or that the value is not yet computed.
            if (type.startedActivity() == null) {
                return null;
            }
            if (startedActivityCoordinates == null) {
                startedActivityCoordinates = resolveActivityReference(type.startedActivity());
            }
            return startedActivityCoordinates;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public @Nullable Property findProperty(String key) {
            return MinimalContextSchemaHandle.findProperty(type.properties(), key);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public Set<Property> getProperties() {
            return type.properties();
        }

    }

}
