/*
 * Represents one plan partition, linked to its parent, and builds processors that split metric
 * values by activity, by a string property or by each key of a string-map property. The partition
 * handle is registered with the output once, on first use, after the parent's handle. Terms under
 * the partition form a tree that starts at rootTerm. Parents sort before their children, so
 * processors can be created in dependency order.
 */
package com.hcl.onetest.results.stats.client;

import com.hcl.onetest.results.log.schema.PropertyType;
import com.hcl.onetest.results.log.schema.anchor.ActivityAnchor;
import com.hcl.onetest.results.log.schema.anchor.EventAnchor;
import com.hcl.onetest.results.log.schema.resolved.ResolvedActivityType;
import com.hcl.onetest.results.log.schema.resolved.ResolvedEventType;
import com.hcl.onetest.results.log.schema.resolved.ResolvedPropertyBag;
import com.hcl.onetest.results.log.write.IActivityHandle;
import com.hcl.onetest.results.stats.aggregation.value.Value;
import com.hcl.onetest.results.stats.client.PartitionProcessors.IPartitionProcessor;
import com.hcl.onetest.results.stats.client.PartitionProcessors.PartitionByActivityProcessor;
import com.hcl.onetest.results.stats.client.PartitionProcessors.PartitionByStringPropertyProcessor;
import com.hcl.onetest.results.stats.client.PartitionProcessors.VariadicPartitionProcessor;
import com.hcl.onetest.results.stats.plan.Partition;
import com.hcl.onetest.results.stats.write.IPartitionHandle;
import com.hcl.onetest.results.stats.write.IRawStatsOutput;
import com.hcl.onetest.results.stats.write.IStatsOutput;
import com.hcl.onetest.results.stats.write.ITermHandle;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.checkerframework.checker.nullness.qual.MonotonicNonNull;
import org.checkerframework.checker.nullness.qual.Nullable;

@Slf4j
@RequiredArgsConstructor
class AppliedPartition implements Comparable<AppliedPartition> {
    @Getter
    private final Partition definition;
    @Getter
    private final @Nullable AppliedPartition parent;

    private final Object lock = new Object[0];
    private @MonotonicNonNull IPartitionHandle handle;
    /**
     * Root of the term tree; its null handle marks top-level terms as having no parent term.
     */
    private AppliedTerm rootTerm = new AppliedTerm(null);

    public boolean isApplicableTo(ResolvedActivityType type) {
        return definition.anchor() instanceof ActivityAnchor && type.matchesOrInherits((ActivityAnchor) definition.anchor());
    }

    public boolean isApplicableTo(ResolvedEventType type) {
        return definition.anchor() instanceof EventAnchor && type.matches((EventAnchor) definition.anchor());
    }

    public IPartitionHandle createOrGetHandle(IStatsOutput output) {
        synchronized (lock) {
            if (handle == null) {
                // Registering the parent first gives addPartition a parent handle; the recursion
                // climbs the whole chain, one level at a time.
                var parentHandle = parent == null ? null : parent.createOrGetHandle(output);
                handle = output.addPartition(definition.anchor(), definition.property(), definition.subProperty(), parentHandle);
            }
            return handle;
        }
    }

    /**
     * A null parentTerm starts at rootTerm; any other must be an AppliedTerm, since it is cast
     * back. The sub-term is keyed under this partition's cached handle, which createOrGetHandle
     * sets.
     */
    public AppliedTerm createOrGetTerm(@Nullable String value, @Nullable ITermHandle parentTerm, IStatsOutput output) {
        var aterm = parentTerm == null ? rootTerm : (AppliedTerm)parentTerm;
        return aterm.createOrGetSubTerm(value, handle, output);
    }

    public AppliedTerm createOrGetTerm(@Nullable IActivityHandle activity, @Nullable ITermHandle parentTerm, IStatsOutput output) {
        var aterm = parentTerm == null ? rootTerm : (AppliedTerm)parentTerm;
        return aterm.createOrGetSubTerm(activity, handle, output);
    }

    /**
     * A sub-property of "*" asks for one partition per key of a string-map property.
     */
    public boolean isVariadic() {
        return "*".equals(definition.subProperty());
    }

    /**
     * A partition without a property splits by activity and needs no property check. Otherwise the
     * property must exist and be a string, or, for variadic partitions, a map of strings; a
     * mismatch logs a warning and yields null.
     */
    public @Nullable IPartitionProcessor createProcessor(final ResolvedPropertyBag type, IRawStatsOutput<Value> output) {
        if (definition.property() == null) {
            createOrGetHandle(output);
            return new PartitionByActivityProcessor(this);
        }

        var p = type.findProperty(definition.property());
        if (p == null) {
            log.warn("Ignoring partition {} because the property {} does not exist on {}", definition, definition.property(), type);
            return null;
        }

        if (isVariadic()) {
            if (!p.type().equals(PropertyType.map(PropertyType.STRING))) {
                log.warn("Ignoring variadic partition {} because the type of property {} on {} is not supported (only string map properties are supported)",
                        definition, definition.property(), type);
                return null;
            }

            // No handle is registered for the variadic partition itself here; withSubProperty
            // builds and registers a copy for a given key name.
            return new VariadicPartitionProcessor(this, definition.property());
        } else if (p.type().kind() != PropertyType.Kind.STRING) {
            log.warn("Ignoring partition {} because the type of property {} on {} is not supported (only string properties are supported)",
                    definition, definition.property(), type);
            return null;
        }

        createOrGetHandle(output);

        return new PartitionByStringPropertyProcessor(this, definition.property());
    }

    /**
     * The copy keeps the same parent but is stored in no map, so every call registers a new
     * partition with the output.
     */
    AppliedPartition withSubProperty(String name, IStatsOutput output) {
        var ret = new AppliedPartition(definition.withSubProperty(name), parent);
        ret.createOrGetHandle(output);
        return ret;
    }

    private boolean isChild(AppliedPartition other) {
        return parent != null && (parent == other || parent.isChild(other));
    }

    /**
     * Ancestors sort first: with B a child of A, B.compareTo(A) finds A in its parent chain and
     * returns 1, so A comes first. Unrelated partitions fall back to comparing definition strings.
     */
    @Override public int compareTo(AppliedPartition o) {
        if (isChild(o)) {
            return 1;
        }
        if (o.isChild(this)) {
            return -1;
        }
        return definition.toString().compareTo(o.definition.toString());
    }
}
