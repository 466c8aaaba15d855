/*
 * Builds the resolved view of one schema. Dependencies are looked up in the context by
 * coordinates, and then activity and event types are wrapped and linked. Type references carry a
 * schema index, where -1 means this schema and 0 or more selects an entry of the dependency list;
 * resolution first picks that schema and then searches it by id. All activity types are created
 * before any is built, and event types come last because their constructor resolves activity
 * references. The register methods add and build one type at a time later.
 */
package com.hcl.onetest.results.log.schema.resolved;

import com.hcl.onetest.results.log.schema.ActivityType;
import com.hcl.onetest.results.log.schema.ActivityTypeCoordinates;
import com.hcl.onetest.results.log.schema.EnumerationType;
import com.hcl.onetest.results.log.schema.EventType;
import com.hcl.onetest.results.log.schema.EventTypeCoordinates;
import com.hcl.onetest.results.log.schema.EventTypeReference;
import com.hcl.onetest.results.log.schema.Schema;
import com.hcl.onetest.results.log.schema.SchemaComparator;
import com.hcl.onetest.results.log.schema.SchemaCoordinates;
import com.hcl.onetest.results.log.schema.TypeReference;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

import lombok.Getter;

import org.checkerframework.checker.nullness.qual.Nullable;

/**
 * Provides additional context and API for the schema.Schema object.
 */
public class ResolvedSchema {

    private final Schema from;
    private final List<ResolvedSchema> dependencies;
    @Getter
    private final List<EnumerationType> enumTypes;
    @Getter
    private final List<ResolvedActivityType> activityTypes;
    @Getter
    private final List<ResolvedEventType> eventTypes;

    ResolvedSchema(ResolvedSchemaContext context, Schema schema) {
        this.from = schema;
        // getSchema throws NoSuchElementException for a dependency not yet added to the context,
        // so dependencies must be registered first.
        this.dependencies = schema.dependencies().stream().map(context::getSchema).toList();
        this.enumTypes = schema.enumerationTypes();
        this.activityTypes = new ArrayList<>(schema.activityTypes().size());
        // Creating every activity type before any build call lets an activity inherit from one
        // listed later in the same schema.
        schema.activityTypes().forEach(t -> activityTypes.add(new ResolvedActivityType(t, this)));
        activityTypes.forEach(ResolvedActivityType::build);
        this.eventTypes = new ArrayList<>(schema.eventTypes().size());
        // Event types are constructed only after all activity types are built, because each event
        // constructor resolves its parent and started activities at once.
        schema.eventTypes().forEach(t -> eventTypes.add(new ResolvedEventType(t, this)));
        eventTypes.forEach(ResolvedEventType::build);
    }

    /**
     * Reconcile the state of this resolved schema with the provided schema definition.
     * Should be called when re-registering schema (with exactly the same coordinates)
     * to verify that referenced schema definitions are the same.
     *
     * @param schema  The schema definition being re-registered
     */
    public void reconcile(Schema schema) {
        if (schema == from) return; // no op on identity

        // A different object with equal content is accepted, and the existing resolved schema is
        // kept unchanged.
        if (SchemaComparator.compare(from, schema)
            == SchemaComparator.SchemaComparison.EQUAL) return; // no op on exact equality

        throw new UnsupportedOperationException("Multiple registrations of schema with same coordinates" +
                                                " but non-equal content is not supported (yet)");
    }

    public SchemaCoordinates coordinates() {
        return from.coordinates();
    }

    ResolvedActivityType registerActivityType(ActivityType type) {
        var ret = new ResolvedActivityType(type, this);
        // Types registered here are appended after the other types were built, so the inheritance
        // lists those types already hold never include them.
        activityTypes.add(ret);
        ret.build(); // resolve inheritance
        return ret;
    }

    ResolvedEventType registerEventType(EventType type) {
        var ret = new ResolvedEventType(type, this);
        eventTypes.add(ret);
        ret.build(); // resolve inheritance
        return ret;
    }

    // index -1 refers to this schema itself, other indexes to its dependencies
    private final ResolvedSchema getDependency(int schemaIndex) {
        if (schemaIndex == -1) {
            return this;
        } else {
            return dependencies.get(schemaIndex);
        }
    }

    /**
     * Lookups are linear scans by id; the not-found message reuses activity coordinates to format
     * the schema and id.
     */
    private final EnumerationType getEnumType(String id) {
        return enumTypes.stream()
                .filter(e -> e.id().equals(id))
                .findAny().orElseThrow(() ->
                        new NoSuchElementException(new ActivityTypeCoordinates(coordinates(), id).toString()));
    }

    private final ResolvedActivityType getActivityType(String id) {
        return activityTypes.stream()
                .filter(e -> e.matches(id))
                .findAny().orElseThrow(() ->
                        new NoSuchElementException(new ActivityTypeCoordinates(coordinates(), id).toString()));
    }

    /**
     * The parent activity coordinates are part of the key: for example, id "x" with a null parent
     * does not find an "x" defined under an activity.
     */
    private final ResolvedEventType getEventType(String id, @Nullable ActivityTypeCoordinates parentActivity) {
        return eventTypes.stream()
                .filter(e -> e.matches(id, parentActivity))
                .findAny().orElseThrow(() ->
                        new NoSuchElementException(new EventTypeCoordinates(coordinates(), id, parentActivity).toString()));
    }

    protected EnumerationType resolveEnumTypeReference(TypeReference reference) {
        return getDependency(reference.schemaIndex()).getEnumType(reference.type());
    }

    protected ResolvedActivityType resolveActivityTypeReference(TypeReference reference) {
        return getDependency(reference.schemaIndex()).getActivityType(reference.type());
    }

    protected @Nullable ResolvedActivityType resolveOptionalActivityTypeReference(@Nullable TypeReference reference) {
        if (reference == null) return null;
        return resolveActivityTypeReference(reference);
    }

    /**
     * The event's own schema index selects the schema to search, while its parent reference is
     * turned into coordinates through its own schema index, so the two may point at different
     * schemas.
     */
    protected ResolvedEventType resolveEventTypeReference(EventTypeReference ref) {
        return getDependency(ref.schemaIndex()).getEventType(ref.type(), getActivityTypeCoordinates(ref.parent()));
    }

    // resolve activity reference
    protected @Nullable ActivityTypeCoordinates getActivityTypeCoordinates(@Nullable TypeReference activityReference)
    {
        // Only forms coordinates from the chosen schema and the id; unlike
        // resolveActivityTypeReference, it does not check that the activity type exists.
        if (activityReference == null) return null;
        return new ActivityTypeCoordinates(getDependency(activityReference.schemaIndex()).coordinates(),
                activityReference.type());
    }

    public Schema serialize() {
        return from;
    }
}
