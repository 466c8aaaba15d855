/*
 * Turns a parameter partition from the stats plan into a processor that parameterizes metrics by a
 * string property. It first checks that the anchor matches the activity or event type, then that
 * the property exists and holds strings. A failed check yields false or null, and a property
 * problem also logs a warning.
 */
package com.hcl.onetest.results.stats.client;

import com.hcl.onetest.results.log.schema.PropertyType;
import com.hcl.onetest.results.log.schema.anchor.ActivityAnchor;
import com.hcl.onetest.results.log.schema.anchor.EventAnchor;
import com.hcl.onetest.results.log.schema.resolved.ResolvedActivityType;
import com.hcl.onetest.results.log.schema.resolved.ResolvedEventType;
import com.hcl.onetest.results.log.schema.resolved.ResolvedPropertyBag;
import com.hcl.onetest.results.stats.client.PartitionProcessors.IPartitionProcessor;
import com.hcl.onetest.results.stats.client.PartitionProcessors.ParameterizeByStringPropertyProcessor;
import com.hcl.onetest.results.stats.plan.Partition;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.checkerframework.checker.nullness.qual.Nullable;

@Slf4j
@RequiredArgsConstructor
@Getter
public class AppliedParameter {
    private final Partition definition;

    /**
     * An activity type applies when the anchor is an activity anchor that the type matches or
     * inherits from; event anchors never apply here.
     */
    public boolean isApplicableTo(ResolvedActivityType type) {
        return definition.anchor() instanceof ActivityAnchor && type.matchesOrInherits((ActivityAnchor) definition.anchor());
    }

    public boolean isApplicableTo(ResolvedEventType type) {
        return definition.anchor() instanceof EventAnchor && type.matches((EventAnchor) definition.anchor());
    }

    /**
     * Returns null, with the reason logged, when the property is absent or not of kind STRING;
     * otherwise builds a processor bound to this parameter and that property name.
     */
    public @Nullable IPartitionProcessor createProcessor(final ResolvedPropertyBag type) {
        var p = type.findProperty(definition.property());
        if (p == null) {
            log.warn("Ignoring metric parameter {} because the property {} does not exist on {}", definition, definition.property(), type);
            return null;
        }

        if (p.type().kind() != PropertyType.Kind.STRING) {
            log.warn("Ignoring parameter {} because the type of property {} on {} is not supported (only string properties are supported)",
                    definition, definition.property(), type);
            return null;
        }

        return new ParameterizeByStringPropertyProcessor(this, definition.property());
    }
}
