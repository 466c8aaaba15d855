/*
 * Runs a send loop that decides when buffered data goes out. It sends one chunk through the feeder
 * when a flush or completion was requested, when queued attachment bytes plus the feeder's
 * overhead exceed the buffer size, or when pending data has waited past the buffer time. Otherwise
 * it waits on attachmentsLock for up to CHECK_INTERVAL ms, and addAttachment, requestFlush,
 * checkOverhead and complete wake it early. requestedAction is the shared state: callers raise it,
 * and the loop puts SEND back to WAIT after each chunk. COMPLETE stays set until a chunk reports
 * nothing left, and any throwable ends the loop and is passed to feeder.fatalProblem.
 */
package com.hcl.onetest.results.data.client.queue;

import com.hcl.onetest.results.data.client.http.factory.BufferConfiguration;

import lombok.extern.slf4j.Slf4j;

import org.checkerframework.checker.lock.qual.GuardedBy;

@Slf4j
public class PipelineQueue extends AttachmentQueue implements Runnable {
	
	/**
	 * Longest wait in ms between checks when nothing wakes the loop.
	 */
	private final static long CHECK_INTERVAL = 500L;
	
	private final long maxBufferSize;
	private final int maxBufferTime;
	
	private final IPipelineQueueFeeder feeder;
	
	/**
	 * Written and read only inside run and nextAction, so the run thread alone uses it.
	 */
	private long lastWriteTime;
	
	/**
	 * The values are ordered so that anything above ACTION_WAIT means a chunk must be sent.
	 */
	private @GuardedBy("attachmentsLock") int requestedAction = ACTION_WAIT;
	
	private static final int ACTION_WAIT = 0;
	private static final int ACTION_SEND = 1;
	private static final int ACTION_COMPLETE = 2;
	
	public PipelineQueue(IPipelineQueueFeeder feeder, BufferConfiguration bufferConfig) {
		this.maxBufferSize = bufferConfig.getMaxSize();
		this.maxBufferTime = (int) bufferConfig.getMaxTime().toMillis();
		this.lastWriteTime = System.currentTimeMillis();
		
		this.feeder = feeder;
	}
	
	public void requestFlush() {
		log.debug("Immediate flush requested...");
		synchronized (this.attachmentsLock) {
			// Only WAIT is raised to SEND; an already pending SEND is left alone, and a flush
			// after completion throws IllegalStateException.
			if (this.requestedAction == ACTION_WAIT) {
				this.requestedAction = ACTION_SEND;
				this.attachmentsLock.notifyAll();
			} else if (this.requestedAction == ACTION_COMPLETE)
				throw new IllegalStateException("This queue has already been completed");
		}
	}
	
	/**
	 * Wakes the loop so nextAction re-reads the feeder's overhead without waiting out the
	 * interval.
	 */
	public void checkOverhead() {
		synchronized (this.attachmentsLock) {
			this.attachmentsLock.notifyAll();
		}
	}
	
	public void complete() {
		log.debug("Completing...");
		synchronized (this.attachmentsLock) {
			// Repeated calls do nothing after the first.
			if (this.requestedAction != ACTION_COMPLETE) {
				this.requestedAction = ACTION_COMPLETE;
				this.attachmentsLock.notifyAll();
			}
		}
	}
	
	private long getPendingSize() {
		long ret;
		synchronized (this.attachmentsLock) {
			ret = this.pendingAttachmentsSize;
		}
		// The feeder's overhead is read after the lock is released, so the feeder is not called
		// while this method holds attachmentsLock.
		return ret + this.feeder.getPendingDataOverhead();
	}
	
	private int getLastRequest() {
		synchronized (this.attachmentsLock) {
			return this.requestedAction;
		}
	}
	
	private int nextAction() {
		// The heavy-weight action request (from complete or requestFlush)
		int request = getLastRequest();
		if (request > ACTION_WAIT) {
			log.debug("Must send (reason: {} requested)", (request == ACTION_COMPLETE) ? "complete" : "flush");
			return request;
		}
		
		long pendingSize = getPendingSize();
		// The size and time limits apply only when something is pending; with nothing buffered the
		// loop keeps waiting however long it has been.
		if (pendingSize > 0L) {
			// Too much memory?
			if (pendingSize > this.maxBufferSize) {
				log.debug("Must send (reason: pending buffered data {} bytes)", pendingSize);
				return ACTION_SEND;
			}
			
			// Too much time since last update?
			long elapsedTime = (System.currentTimeMillis() - this.lastWriteTime);
			// With maxBufferTime 2000 and the last send 2500 ms ago, a send happens; the timer
			// restarts at each send, not at each new attachment.
			if (elapsedTime > this.maxBufferTime) {
				log.debug("Must send (reason: {} ms elapsed since last send)", elapsedTime);
				return ACTION_SEND;
			}
		}
		
		// Wait until the next check
		return ACTION_WAIT;
	}
	
	@Override
	public void run() {
		log.debug("Starting...");
		
		try {
			for (;;) {
				int action = nextAction();
				
				if (action >= ACTION_SEND) {
					// Taken before sending, so the time limit counts from the start of the
					// previous send.
					this.lastWriteTime = System.currentTimeMillis();
					
					// Send one single chunk
					boolean hasMore = sendChunk();
					
					// Under COMPLETE the loop keeps sending chunk after chunk until one reports no
					// more data.
					if (!hasMore && action == ACTION_COMPLETE) {
						log.debug("Completed without error");
						break;
					}
					
					synchronized (this.attachmentsLock) {
						// A flush requested while this chunk was being sent is cleared as well, so
						// it does not force an extra chunk.
						if (this.requestedAction == ACTION_SEND)
							this.requestedAction = ACTION_WAIT; // Don't consume complete request!
					}
				} else
					synchronized (this.attachmentsLock) {
						try {
							// wait releases the lock while sleeping; an interrupt is swallowed and
							// the loop simply re-checks.
							this.attachmentsLock.wait(CHECK_INTERVAL);
						} catch (InterruptedException ignored) {}
					}
			}
		} catch (Throwable t) {
			// Also catches exceptions thrown by the feeder, after which the thread exits.
			log.error("Completed with error", t);
			this.feeder.fatalProblem(t);
		}
	}
	
	private boolean sendChunk() {
		log.debug("Sending chunk");
		return this.feeder.write();
	}
	
}
