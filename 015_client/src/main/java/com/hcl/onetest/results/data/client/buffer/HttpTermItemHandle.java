/*
 * Term item handle tied to the partition item it belongs to; the two-argument constructor also
 * sets the item's id, while the Lombok constructor leaves the id as TermItemHandle sets it.
 */
package com.hcl.onetest.results.data.client.buffer;

import com.hcl.onetest.results.stats.write.buffer.PartitionItemHandle;
import com.hcl.onetest.results.stats.write.buffer.TermItemHandle;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@Getter
@RequiredArgsConstructor
public class HttpTermItemHandle extends TermItemHandle {

    private final PartitionItemHandle partition;

    public HttpTermItemHandle(long id, PartitionItemHandle partition) {
        this.partition = partition;
        setId(id);
    }
}
