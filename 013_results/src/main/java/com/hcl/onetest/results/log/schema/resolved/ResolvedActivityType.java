/*
 * Wraps one activity type definition together with its owning resolved schema, so that inheritance
 * references become direct links to other resolved activity types. The constructor resolves only
 * the type's own properties. build must run afterwards to fill inheritedActivities, and every
 * method that walks inheritance depends on that having happened. Anchor matching compares the id
 * and the schema namespace, and walking the ancestors lets a type match an anchor that names any
 * of them.
 */
package com.hcl.onetest.results.log.schema.resolved;

import com.hcl.onetest.results.log.schema.ActivityType;
import com.hcl.onetest.results.log.schema.ActivityTypeCoordinates;
import com.hcl.onetest.results.log.schema.anchor.ActivityAnchor;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import lombok.Getter;

import org.checkerframework.checker.nullness.qual.MonotonicNonNull;

/**
 * Provides additional context and API for schema.ActivityType.
 */
public class ResolvedActivityType extends ResolvedPropertyBag {

    private final ActivityType from;
    @Getter
    private final String id;
    private final Set<ResolvedProperty> properties;
    @Getter
    private @MonotonicNonNull List<ResolvedActivityType> inheritedActivities;

    public ResolvedActivityType (ActivityType type, ResolvedSchema schema) {
        super(schema);
        this.from = type;
        this.id = type.id();
        this.properties = toResolvedProperties(type.properties());
        // inheritedActivities deferred to build()
    }

    /**
     * Resolves each inherited reference through the schema, so the referenced types must already
     * exist there; ResolvedSchema constructs all activity types before it calls build on any of
     * them.
     */
    void build() {
        inheritedActivities = from.inheritedActivities().stream()
                .map(schema::resolveActivityTypeReference)
                .toList();
    }

    public boolean matches(String id) {
        return this.id.equals(id);
    }

    public boolean matches(ActivityAnchor anchor) {
        return id.equals(anchor.type()) &&
               schema.coordinates().matchesNamespace(anchor.namespace());
    }

    /**
     * Checks this type first and then each ancestor, because allInheritedActivities starts with
     * this type.
     */
    public boolean matchesOrInherits(ActivityAnchor anchor) {
        for (var t: allInheritedActivities()) {
            if (t.matches(anchor)) return true;
        }
        return false;
    }

    public ActivityTypeCoordinates coordinates() {
        return new ActivityTypeCoordinates(schema.coordinates(), id);
    }

    public Set<ResolvedActivityType> allInheritedActivities() {
        var ret = new LinkedHashSet<ResolvedActivityType>();
        collectInheritedActivities(ret);
        return ret;
    }

    /**
     * Recurses depth-first; a type reached through two inheritance paths is walked again, but the
     * set keeps only one copy, in first-visit order.
     */
    private void collectInheritedActivities(Set<ResolvedActivityType> result) {
        result.add(this);
        for (var inh: inheritedActivities()) {
            inh.collectInheritedActivities(result);
        }
    }

    @Override
    protected void collectProperties(Set<ResolvedProperty> result) {
        result.addAll(properties);
        for (var inh: inheritedActivities()) {
            inh.collectProperties(result);
        }
    }

    @Override
    public String toString() {return coordinates().toString();}

    public ActivityType serialize() {
        return from;
    }

}
