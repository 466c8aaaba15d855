/*
 * Wraps one event type definition with its resolved schema, linking it to the activity type it
 * occurs under (parentActivity), the activity it starts, and the event types it inherits from.
 * Parent and started activities are resolved in the constructor, so those activity types must
 * already be registered. Inherited events are resolved later in build, so events of one schema can
 * refer to each other in any order. An event is identified by its id plus its parent activity's
 * coordinates, which is how ResolvedSchema looks up event references.
 */
package com.hcl.onetest.results.log.schema.resolved;

import com.hcl.onetest.results.log.schema.ActivityTypeCoordinates;
import com.hcl.onetest.results.log.schema.EventType;
import com.hcl.onetest.results.log.schema.EventTypeCoordinates;
import com.hcl.onetest.results.log.schema.anchor.EventAnchor;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import lombok.Getter;

import org.checkerframework.checker.nullness.qual.MonotonicNonNull;
import org.checkerframework.checker.nullness.qual.Nullable;

/**
 * Provides additional context and API for schema.EventType.
 */
public class ResolvedEventType extends ResolvedPropertyBag {

    private final EventType from;
    private final String id;
    private final Set<ResolvedProperty> properties;
    @Getter
    private final @MonotonicNonNull @Nullable ResolvedActivityType parentActivity;
    @Getter
    private final @MonotonicNonNull @Nullable ResolvedActivityType startedActivity;
    @Getter
    private List<ResolvedEventType> inheritedEvents;

    public ResolvedEventType(EventType type, ResolvedSchema schema) {
        super(schema);
        this.from = type;
        this.id = type.id();
        this.properties = toResolvedProperties(type.properties());
        // Resolved here rather than in build because ResolvedSchema builds every activity type
        // before it constructs any event type.
        parentActivity = schema.resolveOptionalActivityTypeReference(from.parentActivity());
        startedActivity = schema.resolveOptionalActivityTypeReference(from.startedActivity());
    }

    void build() {
        inheritedEvents = from.inheritedEvents().stream()
                .map(schema::resolveEventTypeReference)
                .toList();
    }

    public @Nullable ActivityTypeCoordinates parentActivityCoordinates() {
        if (parentActivity == null) return null;
        return parentActivity.coordinates();
    }

    public @Nullable ActivityTypeCoordinates startedActivityCoordinates() {
        if (startedActivity == null) return null;
        return startedActivity.coordinates();
    }

    /**
     * Events with the same id under different parent activities are distinct; a null activity
     * matches only an event with no parent.
     */
    public boolean matches(String id, @Nullable ActivityTypeCoordinates activity) {
        return this.id.equals(id) && Objects.equals(parentActivityCoordinates(), activity);
    }

    /**
     * An anchor with an activity matches only an event whose parent activity matches that anchor;
     * an anchor without one matches only an event with no parent.
     */
    public boolean matches(EventAnchor anchor) {
        return id.equals(anchor.type()) &&
               schema.coordinates().matchesNamespace(anchor.namespace()) &&
               (parentActivity == null ? anchor.activity() == null :
                        anchor.activity() != null && parentActivity.matches(anchor.activity()));
    }

    public boolean matchesOrInherits(EventAnchor anchor) {
        for (var t: allInheritedEvents()) {
            if (t.matches(anchor)) return true;
        }
        return false;
    }

    public EventTypeCoordinates coordinates() {
        return new EventTypeCoordinates(schema.coordinates(), id, parentActivityCoordinates());
    }

    public Set<ResolvedEventType> allInheritedEvents() {
        var ret = new LinkedHashSet<ResolvedEventType>();
        collectInheritedEvents(ret);
        return ret;
    }

    /**
     * Walks in the same order as the activity walk: this type first, then ancestors depth-first,
     * with repeats kept once by the set.
     */
    private void collectInheritedEvents(Set<ResolvedEventType> result) {
        result.add(this);
        for (var inh: inheritedEvents()) {
            inh.collectInheritedEvents(result);
        }
    }

    @Override
    protected void collectProperties(Set<ResolvedProperty> result) {
        result.addAll(properties);
        for (var inh: inheritedEvents()) {
            inh.collectProperties(result);
        }
    }

    public boolean isAbstract() {
        return from.isAbstract();
    }

    public boolean isEndEvent() {
        return from.isEndEvent();
    }

    public boolean isStartEvent() {
        return from.isStartEvent();
    }

    @Override
    public String toString() {return coordinates().toString();}

    public EventType serialize() {
        return from;
    }
}
