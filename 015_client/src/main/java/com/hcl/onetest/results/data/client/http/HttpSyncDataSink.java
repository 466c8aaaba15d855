/*
 * Sends log chunks on the caller's thread. flush swaps the current chunk for a new one under
 * currentChunkLock and sends the old one through a ChunkSender backed by a plain AttachmentQueue.
 * It repeats while the inherited write returns true. Term ids are read without waiting, unlike the
 * asynchronous sink.
 */
package com.hcl.onetest.results.data.client.http;

import com.hcl.onetest.results.data.client.buffer.HttpTermStackHandle;
import com.hcl.onetest.results.data.client.http.factory.SendConfiguration;
import com.hcl.onetest.results.data.client.http.transport.IHttpSender;
import com.hcl.onetest.results.data.client.queue.AttachmentQueue;
import com.hcl.onetest.results.data.client.queue.ChunkSender;
import com.hcl.onetest.results.stats.write.ITermHandle;

public class HttpSyncDataSink extends AbstractHttpDataSink {

    protected final ChunkSender chunkSender;

    public HttpSyncDataSink(IHttpSender httpSender, SendConfiguration sendConfiguration) {
        super(httpSender);
        chunkSender = new ChunkSender(new AttachmentQueue(), sendConfiguration);
        currentChunk = BinaryLogChunk.create();
    }

    @Override
    public void flush() {
        while(doFlush()) {
            // loop until nothing more to do
        }
    }

    private boolean doFlush() {
        ILogChunk completeChunk;
        synchronized(currentChunkLock) {
            completeChunk = currentChunk;
            currentChunk = BinaryLogChunk.create();
        }
        return write(chunkSender, (BinaryLogChunk)completeChunk);
    }

    @Override
    public String getId(ITermHandle handle) {
        // No wait is needed, because chunks are sent during flush on the calling thread.
        return ((HttpTermStackHandle)handle).getId();
    }

}
