package com.hcl.onetest.results.stats.write.buffer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.checkerframework.checker.nullness.qual.Nullable;

import com.hcl.onetest.results.stats.write.IPartitionHandle;

import lombok.Getter;

/**
 * A partition: its last level and the partition it refines, if any.
 */
@Getter
public class PartitionStackHandle implements IPartitionHandle {

    private final PartitionItemHandle partition;
    private final @Nullable PartitionStackHandle parent;

    public PartitionStackHandle(PartitionItemHandle partition, @Nullable PartitionStackHandle parent) {
        this.partition = partition;
        this.parent = parent;
    }

    /**
     * @return the levels of the partition, from the root
     */
    public List<PartitionItemHandle> getPartitions() {
        final List<PartitionItemHandle> ret = new ArrayList<>();
        for (PartitionStackHandle p = this; p != null; p = p.parent) {
            ret.add(p.partition);
        }
        Collections.reverse(ret);
        return ret;
    }

    /**
     * @return the levels of the partition, from the root
     */
    public PartitionItemHandle[] getPartitionItems() {
        return getPartitions().toArray(new PartitionItemHandle[0]);
    }
}
