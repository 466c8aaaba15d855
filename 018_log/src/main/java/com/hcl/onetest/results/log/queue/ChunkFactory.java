/*
 * Pairs a write step taking an IChunkSender with a reported overhead.
 */
package com.hcl.onetest.results.log.queue;

public interface ChunkFactory {
    boolean write(final IChunkSender sender);

    int getOverhead();
}
