/*
 * Chunk installed after a fatal failure. Each add, share and sanity-check call throws a
 * FatalLogException that wraps the stored problem, so every log call routed to this chunk fails
 * with that cause. It reports a size of 0, so it adds nothing to the pending-data estimate, and it
 * refuses to be written.
 */
package com.hcl.onetest.results.log.http;

import com.hcl.onetest.results.log.buffer.ActivityHandle;
import com.hcl.onetest.results.log.buffer.ActivityTypeHandle;
import com.hcl.onetest.results.log.buffer.EventTypeHandle;
import com.hcl.onetest.results.log.buffer.IBufferPrivateActivityHandle;
import com.hcl.onetest.results.log.buffer.RelativeEventHandle;
import com.hcl.onetest.results.log.buffer.RelativePrivateActivityHandle;
import com.hcl.onetest.results.log.buffer.SchemaHandle;
import com.hcl.onetest.results.log.buffer.SchemaRegistration;
import com.hcl.onetest.results.log.buffer.SharedActivityHandle;
import com.hcl.onetest.results.log.queue.IChunkSender;
import com.hcl.onetest.results.log.schema.ActivityType;
import com.hcl.onetest.results.log.schema.EventType;
import com.hcl.onetest.results.log.schema.Schema;
import com.hcl.onetest.results.log.write.ILogProperties;
import com.hcl.test.http.client.IServerRequest;

import java.io.IOException;
import java.text.MessageFormat;

/**
 * Represents a chunk for an asynchronous log which has turned out to have a fatal error such that no further data can
 * be submitted.
 *
 */
public class ErrorChunk implements IHttpLogChunk {

	/**
	 * The failure that ended the log; it becomes the cause of every exception thrown here.
	 */
	private final Throwable problem;

	/**
	 * The generic return type lets callers write "return throwException();" in any method; it
	 * never returns normally.
	 */
	public <T> T throwException() {
		throw new FatalLogException(problem);
	}

	@Override
	public void checkSanity() {
		// Throwing here is what turns a recorded problem into an exception from the log's sanity
		// checks, such as those in flush and close.
		throw new FatalLogException(problem);
	}

	@Override
	public SchemaRegistration addRegisterSchema(Schema schema) {
		throw new FatalLogException(problem);
	}

	@Override
	public ActivityTypeHandle addRegisterActivityType(SchemaHandle schema, ActivityType type) {
		throw new FatalLogException(problem);
	}

	@Override
	public EventTypeHandle addRegisterEventType(SchemaHandle schema, EventType type) {
		throw new FatalLogException(problem);
	}

	@Override
	public RelativeEventHandle addEvent(ActivityHandle activity, long time, EventTypeHandle eventType,
			ILogProperties properties, boolean isEnd) {
		throw new FatalLogException(problem);
	}

	@Override
	public RelativePrivateActivityHandle addStartActivity(ActivityHandle parent, ActivityTypeHandle activityType,
			ILogProperties activityProperties, long time, EventTypeHandle eventType, ILogProperties eventProperties) {
		throw new FatalLogException(problem);
	}

	@Override
	public SharedActivityHandle share(IBufferPrivateActivityHandle activity) {
		throw new FatalLogException(problem);
	}

	@Override
	public int getSize() {
		// Zero, so an error chunk never adds to the pending-overhead estimate.
		return 0;
	}

	@Override
	public boolean write(IServerRequest request, IChunkSender using) throws IOException {
		// An error chunk carries no data to send, so writing one is not supported.
		throw new UnsupportedOperationException();
	}

	public ErrorChunk(Throwable problem) {
		this.problem = problem;
	}

	
	/**
	 * Thrown when a fatal error has occurred with an asynchronous log and any data submission is attempted.
	 *
	 */
	static class FatalLogException extends RuntimeException{
	
		private static final long serialVersionUID = -396506410034510975L;

		public FatalLogException(Throwable cause) {
			// For example, a cause message of "Connection refused" gives "The asynchronous HTTP
			// log encountered a fatal problem: Connection refused". A null cause message is
			// formatted as "null".
			super(MessageFormat.format("The asynchronous HTTP log encountered a fatal problem: {0}", cause.getMessage()),
					cause);
		}
	}
}
