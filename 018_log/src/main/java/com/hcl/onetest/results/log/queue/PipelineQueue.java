/*
 * Runs a send loop that decides when pending attachments go out as chunks through the feeder.
 * Other threads add attachments or change requestedAction through requestFlush and complete, all
 * under the inherited lock followed by notifyAll. run polls nextAction, waits up to 500 ms on that
 * lock when idle, and calls the feeder with a ChunkSender that drains this same queue. A
 * completion request ends the loop only once a send reports no more data. Any throwable stops the
 * loop and is passed to feeder.fatalProblem.
 */
package com.hcl.onetest.results.log.queue;

import com.hcl.onetest.results.log.http.factory.BufferConfiguration;
import com.hcl.onetest.results.log.http.factory.SendConfiguration;

import org.checkerframework.checker.lock.qual.GuardedBy;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Queue of pending attachments, sent in chunks through the feeder when a flush or completion
 * is requested, or when the buffered size or time limits are exceeded.
 */
public class PipelineQueue extends AttachmentQueue implements Runnable {
    private static final Logger log = LoggerFactory.getLogger(PipelineQueue.class);

    //Interval at which we check.
    private static final long CHECK_INTERVAL = 500;

    /**
     * Pending bytes, counting feeder overhead, above this value force a send.
     */
    private final long maxBufferSize;
    /**
     * Milliseconds since lastWriteTime above this value force a send, but only while something is
     * pending.
     */
    private final int maxBufferTime;

    /**
     * Built over this queue, so each chunk polls attachments from pendingAttachments.
     */
    private final ChunkSender chunkSender;

    private final IPipelineQueueFeeder feeder;

    /**
     * Time in millis when we sent the last chunk
     */
    private long lastWriteTime;

    /**
     * This indicator describes the action that was requested.
     */
    private @GuardedBy("attachmentsLock") int requestedAction = ACTION_WAIT;
    /**
     * Order matters: run and nextAction treat any value above ACTION_WAIT as a send, with
     * ACTION_COMPLETE ranking above ACTION_SEND.
     */
    private static final int ACTION_WAIT = 0;
    private static final int ACTION_SEND = 1;
    private static final int ACTION_COMPLETE = 2;

    public PipelineQueue(IPipelineQueueFeeder feeder, BufferConfiguration bufferConfig, SendConfiguration sendConfig) {
        this.maxBufferSize = bufferConfig.getMaxSize();
        this.maxBufferTime = (int) bufferConfig.getMaxTime().toMillis();
        this.chunkSender = new ChunkSender(this, sendConfig);
        this.lastWriteTime = System.currentTimeMillis();
        this.feeder = feeder;
    }

    /**
     * A flush only raises WAIT to SEND. A flush already pending is left alone, and a flush after
     * complete throws.
     */
    public void requestFlush() {
        log.debug("Immediate flush requested...");
        synchronized (attachmentsLock) {
            if (requestedAction == ACTION_WAIT) {
                requestedAction = ACTION_SEND;
                attachmentsLock.notifyAll();
            } else if (requestedAction == ACTION_COMPLETE) {
                throw new IllegalStateException("This queue has already been completed");
            }
        }
    }

    /**
     * Changes no state; it only wakes the loop so nextAction re-reads the pending size, including
     * feeder overhead that this class cannot see change.
     */
    public void checkOverhead() {
        synchronized (attachmentsLock) {
            attachmentsLock.notifyAll();
        }
    }

    /**
     * Requests that all pending data be flushed and the queue completed.
     */
    public void complete() {
        log.debug("Completing...");
        synchronized (attachmentsLock) {
            // Repeated calls do nothing further, so complete is safe to call more than once.
            if (requestedAction != ACTION_COMPLETE) {
                requestedAction = ACTION_COMPLETE;
                attachmentsLock.notifyAll();
            }
        }
    }

    private long getPendingSize() {
        long ret;
        synchronized (attachmentsLock) {
            ret = pendingAttachmentsSize;
        }
        // The feeder overhead is added after the lock is released, so the feeder is never called
        // while attachmentsLock is held.
        return ret + feeder.getPendingDataOverhead();
    }

    private int getLastRequest() {
        synchronized (attachmentsLock) {
            return requestedAction;
        }
    }

    private int nextAction() {
        int request = getLastRequest();
        // An explicit flush or complete request wins over the size and time checks.
        if (request > ACTION_WAIT) {
            log.debug("Must send (reason: {} requested)", (request == ACTION_COMPLETE ? "complete" : "flush"));
            return request;
        }

        long pendingSize = getPendingSize();
        // With nothing pending, neither limit fires. Example: maxBufferSize 1000 and 1200 bytes
        // pending gives SEND; 500 bytes pending, maxBufferTime 2000 and 3000 ms since the last
        // send also gives SEND.
        if (pendingSize > 0) {
            if (pendingSize > maxBufferSize) {
                log.debug("Must send (reason: pending buffered data {} bytes)", pendingSize);
                return ACTION_SEND;
            } else {
                long elapsedTime = System.currentTimeMillis() - lastWriteTime;
                if (elapsedTime > maxBufferTime) {
                    log.debug("Must send (reason: {} ms elapsed since last send)", elapsedTime);
                    return ACTION_SEND;
                }
            }
        }

        return ACTION_WAIT;
    }

    @Override
    public void run() {
        log.debug("Starting...");

        try {
            while (true) {
                int action = nextAction();
                if (action >= ACTION_SEND) {
                    // Stamped before sending, so the time limit counts from the start of the last
                    // send.
                    lastWriteTime = System.currentTimeMillis();

                    // Under COMPLETE the request stays set, so chunks keep going pass after pass
                    // until the feeder returns false. A SEND that still has data left exits here
                    // without stopping.
                    if (!sendChunk() && action == ACTION_COMPLETE) {
                        log.debug("Completed without error");
                        break;
                    }

                    // Only SEND is reset, so one flush yields one chunk. A complete() that arrived
                    // during the send is not overwritten.
                    synchronized (attachmentsLock) {
                        if (requestedAction == ACTION_SEND) {
                            requestedAction = ACTION_WAIT;
                        }
                    }
                } else {
                    synchronized (attachmentsLock) {
                        try {
                            // The wait releases the lock and returns on notifyAll or after
                            // CHECK_INTERVAL, so the time limit is rechecked even without events.
                            // An interrupt just starts another pass.
                            attachmentsLock.wait(CHECK_INTERVAL);
                        } catch (InterruptedException ignored) {
                        }
                    }
                }
            }
        } catch (Throwable t) {
            // Reached by any failure from the feeder or the chunk writing, and it ends the loop
            // for good.
            log.error("Completed with error", t);
            feeder.fatalProblem(t);
        }
    }

    /**
     * @return True to continue sending, false when no more data is pending.
     */
    private boolean sendChunk() {
        log.debug("Sending chunk");
        // Passes on the feeder's result unchanged; false means no more data is pending.
        return feeder.write(chunkSender);
    }
}
