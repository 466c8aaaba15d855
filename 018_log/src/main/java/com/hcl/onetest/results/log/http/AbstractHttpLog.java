/*
 * Base for logs sent to a remote collector over HTTP. Each write operation casts its handles to
 * the buffer types and checks or disposes activity handles. It then appends the entry to
 * currentChunk while holding currentChunkLock; this covers registering schemas and types,
 * starting, sharing and ending activities, and recording events. Subclasses own currentChunk and
 * may swap it, under the same lock, for a fresh chunk or a failing one, so each added entry lands
 * in exactly one chunk. testConnection probes a service on its own, with no chunk involved.
 */
package com.hcl.onetest.results.log.http;

import com.hcl.onetest.results.log.buffer.ActivityHandle;
import com.hcl.onetest.results.log.buffer.ActivityTypeHandle;
import com.hcl.onetest.results.log.buffer.BufferedPersistent;
import com.hcl.onetest.results.log.buffer.EventTypeHandle;
import com.hcl.onetest.results.log.buffer.IBufferPrivateActivityHandle;
import com.hcl.onetest.results.log.buffer.RelativeEventHandle;
import com.hcl.onetest.results.log.buffer.SchemaHandle;
import com.hcl.onetest.results.log.buffer.TransferableActivity;
import com.hcl.onetest.results.log.schema.ActivityType;
import com.hcl.onetest.results.log.schema.EventType;
import com.hcl.onetest.results.log.schema.Schema;
import com.hcl.onetest.results.log.write.IActivityHandle;
import com.hcl.onetest.results.log.write.IActivityTypeHandle;
import com.hcl.onetest.results.log.write.IDistributedLog;
import com.hcl.onetest.results.log.write.IEventHandle;
import com.hcl.onetest.results.log.write.IEventTypeHandle;
import com.hcl.onetest.results.log.write.ILogProperties;
import com.hcl.onetest.results.log.write.IPrivateActivityHandle;
import com.hcl.onetest.results.log.write.ISchemaHandle;
import com.hcl.onetest.results.log.write.ISchemaRegistration;
import com.hcl.onetest.results.log.write.ISharedActivityHandle;
import com.hcl.onetest.results.log.write.ITransferableActivity;
import com.hcl.test.http.client.IHttpService;

import java.io.IOException;
import java.net.URI;
import java.text.MessageFormat;

import org.checkerframework.checker.lock.qual.GuardedBy;

/**
 * Implements a {@link IDistributedLog} which can be used to transfer logs to a remote collector service.
 * <p>
 * This log consists of a series of <em>chunks</em>; all data added to the log goes into the current chunk.
 *
 */
public abstract class AbstractHttpLog extends BufferedPersistent implements IDistributedLog {
	/**
	 * Guards both reads and replacement of currentChunk; any code that touches the chunk must hold
	 * it.
	 */
	protected final Object currentChunkLock = new Object();
	/**
	 * The chunk that receives all new entries. A subclass must set it before any add call, because
	 * the methods here dereference it without a null check.
	 */
	protected @GuardedBy("currentChunkLock") IHttpLogChunk currentChunk;

	@Override
	protected String checkActivityId(String id) {
		// Activity ids are accepted exactly as given, with no rewriting.
		return id;
	}

	/**
	 * Create a {@link ISharedActivityHandle shared activity} based on the given `activity`.
	 * <p>
	 * Once this happens the original activity handle will no longer be usable (it will be "disposed").
	 * 
	 * @see IDistributedLog
	 *
	 */
	@Override
	public final ISharedActivityHandle share(IPrivateActivityHandle activity) {
		synchronized (currentChunkLock) {
			// Disposal of the private handle and creation of the shared one both happen under the
			// lock, so the shared handle belongs to the chunk that is current at that moment.
			return currentChunk.share(checkAndDispose(activity));
		}
	}

	@Override
	public ITransferableActivity transfer(IPrivateActivityHandle activity) {
		// Only the handle is disposed here; nothing is added to a chunk, so no lock is taken.
		return new TransferableActivity(checkAndDispose(activity));
	}

	@Override
	public final IPrivateActivityHandle startActivity(IActivityHandle parent, IActivityTypeHandle activityType,
			ILogProperties activityProperties, long time, IEventTypeHandle eventType, ILogProperties eventProperties) {
		synchronized (currentChunkLock) {
			synchronized (currentChunkLock) {
				// The type handles are cast to the buffer classes, so handles made by another log
				// implementation fail with a ClassCastException. The parent is only checked, not
				// disposed.
				return (IPrivateActivityHandle) currentChunk.addStartActivity(check(parent), (ActivityTypeHandle) activityType,
						activityProperties, time, (EventTypeHandle) eventType, eventProperties);
			}
		}
	}

	@Override
	public final void event(IActivityHandle activity, long time, IEventTypeHandle eventType,
			ILogProperties properties) {
		synchronized (currentChunkLock) {
			// A plain event takes the same path as a referenceable one and drops the returned
			// handle.
			event(check(activity), time, eventType, properties, false);
		}
	}

	@Override
	public final IEventHandle referenceableEvent(IActivityHandle activity, long time, IEventTypeHandle eventType,
			ILogProperties properties) {
		synchronized (currentChunkLock) {
			return event(check(activity), time, eventType, properties, false);
		}
	}

	@Override
	public final void end(IActivityHandle activity, long time, IEventTypeHandle eventType, ILogProperties properties) {
		synchronized (currentChunkLock) {
			// Ending disposes the activity handle before the event is added and passes isEnd=true;
			// this variant discards the returned handle.
			event(checkAndDispose(activity), time, eventType, properties, true);
		}
	}

	@Override
	public final IEventHandle referenceableEnd(IActivityHandle activity, long time, IEventTypeHandle eventType,
			ILogProperties properties) {
		synchronized (currentChunkLock) {
			return event(checkAndDispose(activity), time, eventType, properties, true);
		}
	}

	private RelativeEventHandle event(ActivityHandle activity, long time, IEventTypeHandle eventType,
			ILogProperties properties, boolean isEnd) {
		// Callers already hold currentChunkLock; taking it again is harmless because Java monitors
		// are reentrant.
		synchronized (currentChunkLock) {
			return currentChunk.addEvent(activity, time, (EventTypeHandle) eventType, properties, isEnd);
		}
	}

	/** Cast the given {@link IActivityHandle} to this log's handle type and check it is still usable. */
	private ActivityHandle check(IActivityHandle activity) {
		ActivityHandle checked = (ActivityHandle) activity;
		// The usability check runs before any chunk sees the handle.
		checked.checkUsable();
		return checked;
	}

	private ActivityHandle checkAndDispose(IActivityHandle activity) {
		ActivityHandle checked = (ActivityHandle) activity;
		checked.checkUsableAndDispose();
		return checked;
	}

	/**
	 * Java picks this overload over the IActivityHandle one when the argument's static type is
	 * IPrivateActivityHandle, as in share and transfer.
	 */
	private IBufferPrivateActivityHandle checkAndDispose(IPrivateActivityHandle activity) {
		IBufferPrivateActivityHandle checked = (IBufferPrivateActivityHandle) activity;
		checked.checkUsableAndDispose();
		return checked;
	}

	@Override
	public final ISchemaRegistration registerSchema(Schema schema) {
		synchronized (currentChunkLock) {
			return currentChunk.addRegisterSchema(schema);
		}
	}

	@Override
	public final IActivityTypeHandle registerActivityType(ISchemaHandle schema, ActivityType type) {
		synchronized (currentChunkLock) {
			return currentChunk.addRegisterActivityType((SchemaHandle) schema, type);
		}
	}

	@Override
	public final IEventTypeHandle registerEventType(ISchemaHandle schema, EventType type) {
		synchronized (currentChunkLock) {
			return currentChunk.addRegisterEventType((SchemaHandle) schema, type);
		}
	}

	/**
	 * Static, so a service can be probed before any log is built; it needs no chunk or lock.
	 */
	public static void testConnection(IHttpService service) {
		// Fails unless a GET on the service answers with status 200.
		try {
			service.GET(null).send().expectStatusCode(200, "testConnection", null);
		} catch (IOException e) {
			// The checked IOException is rethrown as the unchecked SendException, which names the
			// URI and the GET method.
			throw new SendException(service.getUri(), "GET", e);
		}
	}

	/**
	 * A wrapper for I/O errors encountered while communicating with the collector.
	 */
	static class SendException extends RuntimeException{
	
		private static final long serialVersionUID = -396506410034510975L;

		public SendException(URI uri, String httpMethod, IOException cause) {
			// For example, method POST and a cause with message "timeout" give "...Exception
			// encountered on POST <uri>: timeout". The IOException is kept as the cause.
			super(MessageFormat.format("Failed to send data to collector. Exception encountered on {0} {1}: {2}",
					httpMethod, uri, cause.getMessage()), cause);
		}
	}
}
