/*
 * Sends log chunks synchronously on the flushing thread. Records collect in the current chunk, and
 * flush swaps in a new one under currentChunkLock before posting the full one through the chunk
 * sender.
 */
package com.hcl.onetest.results.log.http;

import com.hcl.onetest.results.log.http.factory.SendConfiguration;
import com.hcl.onetest.results.log.queue.AttachmentQueue;
import com.hcl.onetest.results.log.queue.ChunkSender;
import com.hcl.test.http.client.IHttpService;

import java.io.IOException;

public class HttpSyncLog
    extends AbstractHttpLog
{
    public HttpSyncLog( IHttpService service, SendConfiguration sendConfiguration ) {
        this.service = service;
        this.chunkSender = new ChunkSender( new AttachmentQueue(), sendConfiguration );
        currentChunk = HttpBinaryLogChunk.create();
    }

    public void flush() {
        // Repeats for as long as the sender's result for the posted chunk is true.
        while ( doFlush() ) {
        }
    }

    private boolean doFlush() {
        IHttpLogChunk completeChunk;
        // The swap is done under the lock so that writers carry on into a new chunk while the old
        // one is sent outside the lock.
        synchronized ( currentChunkLock ) {
            completeChunk = currentChunk;
            currentChunk = HttpBinaryLogChunk.create();
        }

        try {
            return completeChunk.write( service.POST( null ), chunkSender::sendChunk );
        } catch ( IOException e ) {
            // Wraps the I/O failure with the target URI and method.
            throw new SendException( service.getUri(), "POST", e );
        }
    }

    private final IHttpService service;
    protected final ChunkSender chunkSender;
}
