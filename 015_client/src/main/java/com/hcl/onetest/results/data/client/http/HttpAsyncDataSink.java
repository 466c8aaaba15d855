/*
 * Sends log chunks to the collector from a background pipeline thread. Callers write into the
 * current chunk. The pipeline calls back write, which swaps in a fresh chunk under
 * currentChunkLock, sends the full one under sendLock, and then wakes threads blocked in
 * waitFlushed. Attachment sizes reported by the current chunk feed getPendingDataOverhead, and
 * each report asks the pipeline to check overhead. On fatalProblem the current chunk becomes an
 * ErrorChunk, so later writes into the chunk, close, and waits that find the pipeline dead throw
 * the recorded problem.
 */
package com.hcl.onetest.results.data.client.http;

import com.hcl.onetest.results.data.client.buffer.HttpTermStackHandle;
import com.hcl.onetest.results.data.client.http.factory.HttpConfiguration;
import com.hcl.onetest.results.data.client.http.factory.SendConfiguration;
import com.hcl.onetest.results.data.client.http.transport.IHttpSender;
import com.hcl.onetest.results.data.client.queue.ChunkSender;
import com.hcl.onetest.results.data.client.queue.IPipelineQueueFeeder;
import com.hcl.onetest.results.data.client.queue.PipelineQueueThread;
import com.hcl.onetest.results.log.write.IFlushable;
import com.hcl.onetest.results.log.write.IPrivateActivityHandle;
import com.hcl.onetest.results.log.write.ISharedActivityHandle;
import com.hcl.onetest.results.log.write.ITransferableActivity;
import com.hcl.onetest.results.stats.write.ITermHandle;

import java.util.function.Function;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

@Slf4j
public class HttpAsyncDataSink extends AbstractHttpDataSink implements IPipelineQueueFeeder {

    private final ChunkSender chunkSender;
    
    private final PipelineQueueThread pipeline;
    
    private final Object sendLock = new Object();

    private long currentChunkSize = 0L;

    public HttpAsyncDataSink(IHttpSender httpSender, HttpConfiguration configuration) {
        this(httpSender, 
             feeder -> new PipelineQueueThread(feeder, configuration.getBufferConfiguration()),
             configuration.getSendConfiguration());
    }

    HttpAsyncDataSink(IHttpSender httpSender, 
                      Function<IPipelineQueueFeeder, PipelineQueueThread> pipelineCreator,
                      SendConfiguration sendConfiguration) {
        super(httpSender);
        // The pipeline gets this sink as its feeder and is started only at the end, after
        // chunkSender and the first chunk exist, so its thread never sees them unset.
        this.pipeline = pipelineCreator.apply(this);
        chunkSender = new ChunkSender(pipeline, sendConfiguration);
        currentChunk = BinaryLogChunk.create(this::chunkAttachmentAdded);
        pipeline.start();
    }

    @Override
    public void flush() {
        try {
            pipeline.requestFlush();
        }
        catch (PipelineQueueThread.DeadPipelineException e) {
            // report the recorded fatal problem first, if any
            checkSanity();
            throw e;
        }
    }

    @Override
    public void close() {
        try {
            // Waits for the pipeline to finish. An interrupt is restored on the thread and
            // reported as CompleteException.
            pipeline.completeAndWait();
        }
        catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new CompleteException(e);
        }
        // report the recorded fatal problem, if any
        checkSanity();
    }

    /**
     * Runs when an attachment is added to some chunk. The size is counted only while that chunk is
     * still current, and under currentChunkLock, so it cannot interleave with write resetting the
     * counter.
     */
    void chunkAttachmentAdded(long size, BinaryLogChunk source) {
        synchronized(currentChunkLock) {
            if (source == currentChunk) {
                // ignore attachments from sent chunks, we want only pending data
                currentChunkSize += size;
            }
        }
        // let the pipeline react to the increased pending data
        pipeline.checkOverhead();
    }

    @Override
    public long getPendingDataOverhead() {
        synchronized(currentChunkLock) {
            // Pending data is the chunk's buffered bytes plus the attachment bytes added since it
            // became current. Example: 4000 buffered bytes and a 10000 byte attachment give 14000.
            return currentChunk.getSize() + currentChunkSize;
        }
    }

    @Override
    public boolean write() {
        ILogChunk completeChunk;
        synchronized(currentChunkLock) {
            // The swap and the reset happen together under the lock, so no attachment size is
            // counted against the wrong chunk. New writes go to the new chunk while the old one is
            // sent.
            completeChunk = currentChunk;
            currentChunk = BinaryLogChunk.create(this::chunkAttachmentAdded);
            currentChunkSize = 0L;
        }
        boolean result;
        // Sending holds sendLock, so only one chunk is sent at a time. Waiters check and sleep
        // under the same lock, so they cannot miss the wake-up, and notifyAll in finally runs even
        // when the send throws.
        synchronized(sendLock) {
            try {
                result = write(chunkSender, (BinaryLogChunk)completeChunk);
            }
            finally {
                sendLock.notifyAll();
            }
        }
        return result;
    }

    @Override
    public void fatalProblem(Throwable exception) {
        synchronized(currentChunkLock) {
            // From here on, checkSanity throws FatalLogException carrying this exception.
            currentChunk = new ErrorChunk(exception);
        }
        synchronized(sendLock) {
            // Wakes waiters so they check again instead of sleeping out their timeout.
            sendLock.notifyAll();
        }
    }

    private void checkSanity() {
        synchronized(currentChunkLock) {
            currentChunk.checkSanity();
        }
    }

    /**
     * Blocks until the item reports flushed. If the pipeline thread is gone, the wait ends and
     * checkSanity throws the recorded fatal problem, if any; with no recorded problem it returns
     * with the item not flushed.
     */
    protected final void waitFlushed(IFlushable flushable) {
        try {
            log.debug("waitFlushed: {}", flushable);
            doWaitFlushed(flushable);
            log.debug("waitFlushed: Wait complete");
        }
        catch(PipelineQueueThread.DeadPipelineException e) {
            log.debug("waitFlushed: Wait complete because sender thread is gone");
            checkSanity();
        }
    }

    private void doWaitFlushed(IFlushable flushable) {
        boolean interrupted = false;
        synchronized(sendLock) {
            while (!flushable.isFlushed()) {
                log.debug("waitFlushed: Requesting immediate flush...");
                pipeline.requestFlush();
                log.debug("waitFlushed: Waiting for end of flush...");
                try {
                    // Each sleep is bounded to two seconds, so a flush request that was lost or
                    // not acted on is made again.
                    sendLock.wait(2000);
                }
                catch (InterruptedException e) {
                    // The interrupt is remembered and restored once the item is flushed; restored
                    // here, every later wait would throw at once.
                    interrupted = true;
                }
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public ITransferableActivity transfer(IPrivateActivityHandle activity) {
        // The wrapper makes getToken wait until the activity is flushed before reading the token.
        return new FlushableTransferableActivity(super.transfer(activity));
    }

    @RequiredArgsConstructor
    private class FlushableTransferableActivity implements ITransferableActivity {

        private final ITransferableActivity activity;

        @Override
        public boolean isFlushed() {
            return activity.isFlushed();
        }

        @Override
        public String getToken() {
            waitFlushed(activity);
            return activity.getToken();
        }

    }

    @Override
    public final String getId(ISharedActivityHandle activity) {
        // The id is read only after the handle has been flushed.
        waitFlushed(activity);
        return super.getId(activity);
    }

    @Override
    public String getId(ITermHandle handle) {
        HttpTermStackHandle checkedHandle = (HttpTermStackHandle)handle;
        // The term id is read only after the handle has been flushed.
        waitFlushed(checkedHandle);
        return checkedHandle.getId();
    }

    static class CompleteException extends RuntimeException {

        private static final long serialVersionUID = 693997091798498459L;

        public CompleteException(Exception cause) {
            super("Failed to close log. Some data may not have been sent to the collector", cause);
        }

    }

}
