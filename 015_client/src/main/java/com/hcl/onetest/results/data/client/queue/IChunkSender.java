/*
 * Sends one chunk through a writer and returns false when the source was found empty.
 */
package com.hcl.onetest.results.data.client.queue;

import java.io.IOException;

public interface IChunkSender {
	
	boolean sendChunk(IChunkWriter writer) throws IOException;
	
}
