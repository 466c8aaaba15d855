/*
 * Builds a tree of partition terms. Each node wraps the output's term handle and, for each
 * sub-partition handle, maps a value to its child term; the value is a string, an activity handle
 * or null. Each distinct value under a node and sub-partition is registered with the output once.
 */
package com.hcl.onetest.results.stats.client;

import com.hcl.onetest.results.log.write.IActivityHandle;
import com.hcl.onetest.results.stats.write.IPartitionHandle;
import com.hcl.onetest.results.stats.write.IStatsOutput;
import com.hcl.onetest.results.stats.write.ITermHandle;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Stream;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

import org.checkerframework.checker.nullness.qual.MonotonicNonNull;
import org.checkerframework.checker.nullness.qual.Nullable;

@RequiredArgsConstructor
class AppliedTerm implements ITermHandle {
    @Getter
    private final ITermHandle handle;
    private @MonotonicNonNull Map<IPartitionHandle, Map<Object, AppliedTerm>> subTermsByPartition;

    static ITermHandle[] getHandles(AppliedTerm[] terms) {
        return Stream.of(terms).map(AppliedTerm::getHandle).toArray(ITermHandle[]::new);
    }

    public AppliedTerm createOrGetSubTerm(@Nullable String value, IPartitionHandle subPartition, IStatsOutput output) {
        // The new term's parent handle is this node's handle, which is null for a partition's root
        // term.
        return createOrGetSubTerm(subPartition, value, v -> new AppliedTerm(output.addTerm((String)v, subPartition, handle)));
    }

    public AppliedTerm createOrGetSubTerm(@Nullable IActivityHandle value, IPartitionHandle subPartition, IStatsOutput output) {
        return createOrGetSubTerm(subPartition, value, v -> new AppliedTerm(output.addTerm((IActivityHandle)v, subPartition, handle)));
    }

    /**
     * getSubTermsFor locks this node only to find or create the map; computeIfAbsent then locks
     * just that map, so creating a term for one sub-partition does not block others.
     */
    private AppliedTerm createOrGetSubTerm(IPartitionHandle subPartition, Object value, Function<Object, AppliedTerm> termCreator) {
        var subTerms = getSubTermsFor(subPartition);
        synchronized (subTerms) {
            return subTerms.computeIfAbsent(value, termCreator);
        }
    }

    private synchronized Map<Object, AppliedTerm> getSubTermsFor(IPartitionHandle subPartition) {
        if (subTermsByPartition == null) {
            subTermsByPartition = new HashMap<>();
        }
        return subTermsByPartition.computeIfAbsent(subPartition, sp -> new HashMap<>());
    }
}
