package com.hcl.onetest.results.log.queue;

import java.io.IOException;

/**
 * Writes the next chunk of pending data through the given writer.
 */
public interface IChunkSender {
    boolean sendChunk(IChunkWriter writer) throws IOException;
}
