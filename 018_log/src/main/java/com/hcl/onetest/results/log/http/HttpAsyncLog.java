package com.hcl.onetest.results.log.http;

import com.hcl.onetest.results.log.queue.IChunkSender;
import com.hcl.onetest.results.log.queue.IPipelineQueueFeeder;
import com.hcl.onetest.results.log.queue.PipelineQueueThread;
import com.hcl.onetest.results.log.write.IActivityHandle;
import com.hcl.onetest.results.log.write.IActivityTypeHandle;
import com.hcl.onetest.results.log.write.IEventHandle;
import com.hcl.onetest.results.log.write.IEventTypeHandle;
import com.hcl.onetest.results.log.write.IFlushable;
import com.hcl.onetest.results.log.write.IPrivateActivityHandle;
import com.hcl.onetest.results.log.write.ISchemaHandle;
import com.hcl.onetest.results.log.write.ITransferableActivity;
import com.hcl.test.http.client.IHttpService;

import java.io.IOException;
import java.util.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An asynchronous version of the HTTP log.
 * <p>
 * Data is transferred to the server in blocks referred to as "chunks". The {@link #currentChunk} receives all data
 * added to the log; when the {@link PipelineQueueThread pipeline} asks for a write, it is swapped for a fresh chunk and
 * the completed one is POSTed to the service.
 * <p>
 * If the pipeline reports a fatal problem, the current chunk is replaced by an {@link ErrorChunk} so that further
 * operations fail with a meaningful exception.
 */
public class HttpAsyncLog extends AbstractHttpLog implements IPipelineQueueFeeder {
	private static final Logger log = LoggerFactory.getLogger(HttpAsyncLog.class);

	private final IHttpService service;
	private final PipelineQueueThread pipeline;
	/**
	 * Lock used to coordinate the sending of chunks.
	 */
	private final Object sendLock = new Object();
	/**
	 * Current size of pending log attachments.
	 */
	private long currentChunkSize = 0;

	/**
	 * Create a log which reports its output to an HTTP server.
	 * 
	 * @param service
	 *            The service to send logs down.
	 * @param pipelineCreator
	 *            A function which will create a {@link PipelineQueueThread} which can send data to the log endpoint
	 */
	public HttpAsyncLog(IHttpService service, Function<IPipelineQueueFeeder, PipelineQueueThread> pipelineCreator) {
		this.service = service;
		// Passes this object to the pipeline before the constructor ends; currentChunk is still
		// null until the next line, so the pipeline must not call back before start.
		this.pipeline = pipelineCreator.apply(this);
		this.currentChunk = HttpBinaryLogChunk.create(this::chunkAttachmentAdded);

		// Started last so the pipeline only sees a fully set-up first chunk.
		pipeline.start();
	}

	/**
	 * Request that the contents of this log be flushed to the target collector.
	 * 
	 * @throws PipelineQueueThread.DeadPipelineException
	 *             Thrown if the sender thread is gone and no fatal problem was recorded.
	 * @throws com.hcl.onetest.results.log.http.ErrorChunk.FatalLogException
	 *             Thrown to indicate a fatal problem that's occurred in the background thread.
	 */
	@Override
	public void flush() {
		try {
			pipeline.requestFlush();
		} catch (PipelineQueueThread.DeadPipelineException e) {
			// The sender thread has probably been killed by a fatal problem.
			checkSanity();
			// Reached only when no fatal problem was recorded; otherwise checkSanity throws
			// FatalLogException first.
			throw e;
		}
	}

	/**
	 * Complete the pipeline and wait for it to finish.
	 * 
	 * @throws HttpAsyncLog.CompleteException
	 *             Thrown to indicate that the thread was interrupted before it had completed.
	 * @throws com.hcl.onetest.results.log.http.ErrorChunk.FatalLogException
	 *             Thrown to indicate a fatal problem that's occurred in the background thread.
	 */
	@Override
	public void close() {
		try {
			pipeline.completeAndWait();
		} catch (InterruptedException e) {
			// Restore the interrupt status.
			Thread.currentThread().interrupt();
			// Also skips the sanity check below, so an interrupt hides any fatal problem.
			throw new CompleteException(e);
		}
		// The sender thread has probably been killed by a fatal problem.
		checkSanity();
	}

	/**
	 * Track the size of a chunk attachment, so that we flush based on the total size of attachments as well as log.
	 * 
	 * @param size
	 *            The size added.
	 * @param source
	 *            The chunk the attachment was added to.
	 */
	void chunkAttachmentAdded(long size, HttpBinaryLogChunk source) {
		synchronized(currentChunkLock) {
			// Only count the size if the attachment belongs to the chunk that is still current
			if (source == currentChunk) {
				currentChunkSize += size;
			}
		}
		// Called outside the chunk lock so the pipeline can read the overhead without lock
		// ordering trouble.
		pipeline.checkOverhead();
	}

	/**
	 * Provide an estimate of the total size of the current chunk, which consists of
	 * {@link IHttpLogChunk#getSize() the size of its log data} and {@link #currentChunkSize the size of its pending
	 * attachments}.
	 */
	@Override
	public long getPendingDataOverhead() {
		synchronized (currentChunkLock) {
			// Example: 4,000 bytes of log data plus 1,000,000 bytes of attachments reports
			// 1,004,000.
			return currentChunk.getSize() + currentChunkSize;
		}
	}

	/**
	 * Replace the current chunk with a new one and send the completed chunk to the service.
	 */
	@Override
	public boolean write(IChunkSender sender) {
		IHttpLogChunk completeChunk;
		synchronized (currentChunkLock) {
			completeChunk = currentChunk;
			// The swap and counter reset happen under one lock, so added data and attachment sizes
			// always land on the same chunk.
			currentChunk = HttpBinaryLogChunk.create(this::chunkAttachmentAdded);
			currentChunkSize = 0;
		}
		// Sending is serialized on a separate lock so adders aren't blocked for the length of the
		// POST.
		synchronized (sendLock) {
			try {
				return completeChunk.write(service.POST(null), sender);
			} catch (IOException e) {
				throw new SendException(service.getUri(), "POST", e);
			} finally {
				// Wake up threads waiting for data to be flushed.
				sendLock.notifyAll();
			}
		}
	}

	/**
	 * A fatal problem has occurred and the log is no longer usable. Replace the current chunk with one where future
	 * calls to add data will throw an exception, and wake up any threads waiting on a flush.
	 */
	@Override
	public void fatalProblem(Throwable exception) {
		synchronized (currentChunkLock) {
			// Create an error chunk, it will throw every time data is offered, which leads to every API call failing
			// with a meaningful error in the client code.
			currentChunk = new ErrorChunk(exception);
		}
		synchronized (sendLock) {
			// Wake up threads waiting for data to be flushed.
			sendLock.notifyAll();
		}
	}

	/**
	 * Check that the log has not encountered a fatal error.
	 */
	private void checkSanity() {
		synchronized (currentChunkLock) {
			currentChunk.checkSanity();
		}
	}
	
	private void waitFlushed(IFlushable flushable) {
		try {
			log.debug("waitFlushed: {}", flushable);
			doWaitFlushed(flushable);
			log.debug("waitFlushed: Wait complete");
		} catch (PipelineQueueThread.DeadPipelineException e) {
			// The sender thread has probably been killed by a fatal problem.
			log.debug("waitFlushed: Wait complete because sender thread is gone");
			// Throws if a fatal problem was recorded; otherwise returns quietly even though the
			// item may not be flushed.
			checkSanity();			
		}
	}

	private void doWaitFlushed(IFlushable flushable) {
		boolean interrupted = false;
		try {
			synchronized (sendLock) {
				// Loops because a wake-up can come from any chunk's write, not necessarily the one
				// holding this item.
				while (!flushable.isFlushed()) {
					log.debug("waitFlushed: Requesting immediate flush...");
					pipeline.requestFlush();
					// Wait for the flush operation to complete.
					log.debug("waitFlushed: Waiting for end of flush...");
					try {
						// Arbitrary timeout.
						sendLock.wait(2000);
					} catch (InterruptedException e) {
						// Remember the interrupt; the status is restored once waiting is over.
						interrupted = true;
					}
				}
			}
		} finally {
			if (interrupted) {
				// Restore the interrupt status.
				Thread.currentThread().interrupt();
			}
		}
	}

	/** Don't allow the token for the activity to be returned until the activity has been flushed. */
	@Override
	public ITransferableActivity transfer(IPrivateActivityHandle activity) {
		return new FlushableTransferableActivity(super.transfer(activity));
	}

	/** Don't allow references to be written until the value is available. */
	@Override
	public String getLocalId(IActivityHandle activity) {
		// Waits until the flushed chunk has assigned the ID; until then the value does not exist.
		waitFlushed(activity);
		return super.getLocalId(activity);	
	}

	/** Don't allow references to be written until the value is available. */
	@Override
	public String getId(IActivityHandle activity) {
		waitFlushed(activity);
		return super.getId(activity);
	}

	/** Don't allow references to be written until the value is available. */
	@Override
	public String getLocalId(IEventHandle event) {
		waitFlushed(event);
		return super.getLocalId(event);
	}

	/** Don't allow references to be written until the value is available. */
	@Override
	public String getId(IEventHandle event) {
		waitFlushed(event);
		return super.getId(event);
	}

	/** Don't allow references to be written until the value is available. */
	@Override
	public int getSchemaId(ISchemaHandle schema) {
		waitFlushed(schema);
		return super.getSchemaId(schema);
	}

	/** Don't allow references to be written until the value is available. */
	@Override
	public int getActivityTypeIndex(IActivityTypeHandle activityType) {
		waitFlushed(activityType);
		return super.getActivityTypeIndex(activityType);
	}

	/** Don't allow references to be written until the value is available. */
	@Override
	public int getEventTypeIndex(IEventTypeHandle eventType) {
		waitFlushed(eventType);
		return super.getEventTypeIndex(eventType);
	}

	/** Don't return the token until the transferred activity has been flushed. */
	private class FlushableTransferableActivity implements ITransferableActivity {
		private final ITransferableActivity activity;

		@Override
		public boolean isFlushed() {
			return activity.isFlushed();
		}

		@Override
		public String getToken() {
			// Make sure the activity is flushed before handing out its token.
			waitFlushed(activity);
			return activity.getToken();
		}

		public FlushableTransferableActivity(ITransferableActivity activity) {
			this.activity = activity;
		}
	}

	/**
	 * Thrown when {@link HttpAsyncLog#close()} is interrupted while waiting for the pipeline to complete.
	 */
	static class CompleteException extends RuntimeException {
	
		private static final long serialVersionUID = 693997091798498459L;
	
		public CompleteException(Exception cause) {
			super("Failed to close log. Some data may not have been sent to the collector", cause);
		}
	}
}
