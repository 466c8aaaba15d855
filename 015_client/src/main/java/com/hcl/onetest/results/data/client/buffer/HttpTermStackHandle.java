/*
 * Chain of HTTP term items, each linked to its parent, that converts to and from a string id.
 * matchesPartition checks the chain against a partition stack, isFlushed waits until every term
 * has an id, and parseId rebuilds a chain from an id and a partition stack.
 */
package com.hcl.onetest.results.data.client.buffer;

import com.hcl.onetest.results.log.write.IFlushable;
import com.hcl.onetest.results.log.write.impl.IdUtils;
import com.hcl.onetest.results.stats.write.buffer.AbstractStatsHandle;
import com.hcl.onetest.results.stats.write.buffer.PartitionItemHandle;
import com.hcl.onetest.results.stats.write.buffer.PartitionStackHandle;
import com.hcl.onetest.results.stats.write.buffer.TermStackHandle;

import java.util.Iterator;

import org.checkerframework.checker.nullness.qual.Nullable;

public class HttpTermStackHandle extends TermStackHandle<HttpTermItemHandle, HttpTermStackHandle> implements IFlushable {

    public HttpTermStackHandle(HttpTermItemHandle term, @Nullable HttpTermStackHandle parent) {
        super(term, parent);
    }

    /**
     * Walks both chains in step, comparing partition objects by identity with !=, and returns
     * false at the first level whose partition differs; the recursion ends at the term chain's
     * root.
     */
    public boolean matchesPartition(PartitionStackHandle partition) {
        if (term.getPartition() != partition.getPartition())
            return false;
        if (parent != null)
            return parent.matchesPartition(partition.getParent());
        return true;
    }

    /**
     * Flushed once the collector has assigned the ids of all the terms of the stack.
     */
    @Override
    public boolean isFlushed() { return getTerms().allMatch(t -> t.getId() != -1); }

    /**
     * Encodes every term's id, in getTerms order, into one sequence string through IdUtils; before
     * isFlushed is true, an unassigned term contributes -1.
     */
    public String getId() { return IdUtils.idFromSequence(getTerms().mapToLong(AbstractStatsHandle::getId)); }

    /**
     * Each index decoded by IdUtils becomes a term paired with the next partition from the stack,
     * in iteration order, so the id needs no more terms than the stack has partitions, or
     * parts.next() throws.
     */
    public static HttpTermStackHandle parseId(String id, PartitionStackHandle partition) {
        Iterator<PartitionItemHandle> parts = partition.getPartitions().iterator();
        return IdUtils.buildSequenceFromId(id, null, (parent, index) -> new HttpTermStackHandle(new HttpTermItemHandle(index, parts.next()), parent));
    }
}
