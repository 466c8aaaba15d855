/*
 * Wraps logs so that their write calls are serialized by a monitor, for logs reached by several
 * threads at once. The two log adapt methods return forwarding wrappers whose overridden methods
 * are synchronized on the wrapper itself. Each call therefore finishes against the destination
 * before another starts. The flushable adapter locks on the adapted log passed in, so when that is
 * the wrapper returned by adapt, flush and close cannot interleave with logging calls. Attachment
 * storage is passed through unchanged.
 */
package com.hcl.onetest.results.data.client.log.adapters;

import com.hcl.onetest.results.log.attachment.IAttachmentStorage;
import com.hcl.onetest.results.log.write.IActivityHandle;
import com.hcl.onetest.results.log.write.IActivityTypeHandle;
import com.hcl.onetest.results.log.write.IDistributedLog;
import com.hcl.onetest.results.log.write.IEventTypeHandle;
import com.hcl.onetest.results.log.write.IFlushableCloseable;
import com.hcl.onetest.results.log.write.ILog;
import com.hcl.onetest.results.log.write.ILogAdapter;
import com.hcl.onetest.results.log.write.ILogProperties;
import com.hcl.onetest.results.log.write.IPrivateActivityHandle;
import com.hcl.onetest.results.log.write.ISharedActivityHandle;
import com.hcl.onetest.results.log.write.ITransferableActivity;
import com.hcl.onetest.results.log.write.impl.ForwardDistributedLog;
import com.hcl.onetest.results.log.write.impl.ForwardLog;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.NoArgsConstructor;

/**
 * Adapt the specified log to a synchronized log.
 * <p>
 * This can be useful (typically in client-side logging) when a log can be
 * called by different concurrent entities.
 */
@NoArgsConstructor(access = AccessLevel.PRIVATE)
public class SynchronizerLogAdapter implements ILogAdapter {

	/**
	 * Shared singleton: the adapter holds no state, and the private constructor leaves this as the
	 * only instance.
	 */
	public final static SynchronizerLogAdapter INSTANCE = new SynchronizerLogAdapter();

	@Override
	public ILog adapt(final ILog log) {
		// Each call makes a new wrapper, so two wrappers around one destination hold separate
		// locks and do not exclude each other.
		return new SynchronizedLog(log);
	}

	@Override
	public IDistributedLog adapt(final IDistributedLog log) {
		return new SynchronizedDistributedLog(log);
	}

	@Override
	public IAttachmentStorage adapt(final IAttachmentStorage storage, final ILog adaptedLog) {
		return storage; // The storage is returned as is, without synchronization
	}

	@Override
	public IFlushableCloseable adapt(final IFlushableCloseable flushableCloseable, final ILog adaptedLog) {
		// The adapted log becomes the lock object. When it is a SynchronizedLog from adapt, flush
		// and close share the monitor used by its synchronized methods.
		return new SynchronizedFlushableCloseable(adaptedLog, flushableCloseable);
	}

	/**
	 * Only startActivity, event and end are overridden as synchronized here. Any other ILog method
	 * reaches the destination through ForwardLog's inherited code, not through a method declared
	 * synchronized in this class.
	 */
	private static class SynchronizedLog extends ForwardLog {
		public SynchronizedLog(final ILog destination) {
			super(destination);
		}

		@Override
		public synchronized IActivityHandle startActivity(final IActivityHandle parent,
				final IActivityTypeHandle activityType,
				final ILogProperties activityProperties, final long time, final IEventTypeHandle eventType,
				final ILogProperties eventProperties) {
			return destination.startActivity(parent, activityType, activityProperties, time, eventType,
					eventProperties);
		}

		@Override
		public synchronized void event(final IActivityHandle activity, final long time,
				final IEventTypeHandle eventType,
				final ILogProperties properties) {
			destination.event(activity, time, eventType, properties);
		}

		@Override
		public synchronized void end(final IActivityHandle activity, final long time, final IEventTypeHandle eventType,
				final ILogProperties properties) {
			destination.end(activity, time, eventType, properties);
		}

	}

	/**
	 * Same as SynchronizedLog, plus the sharing and transfer calls, all locked on this wrapper, so
	 * a share or transfer cannot run while another thread is inside an event or end call on it.
	 */
	private static class SynchronizedDistributedLog extends ForwardDistributedLog {
		public SynchronizedDistributedLog(final IDistributedLog destination) {
			super(destination);
		}

		@Override
		public synchronized IPrivateActivityHandle startActivity(final IActivityHandle parent,
				final IActivityTypeHandle activityType,
				final ILogProperties activityProperties, final long time, final IEventTypeHandle eventType,
				final ILogProperties eventProperties) {
			return destination.startActivity(parent, activityType, activityProperties, time, eventType,
					eventProperties);
		}

		@Override
		public synchronized void event(final IActivityHandle activity, final long time,
				final IEventTypeHandle eventType,
				final ILogProperties properties) {
			destination.event(activity, time, eventType, properties);
		}

		@Override
		public synchronized void end(final IActivityHandle activity, final long time, final IEventTypeHandle eventType,
				final ILogProperties properties) {
			destination.end(activity, time, eventType, properties);
		}

		@Override
		public synchronized IPrivateActivityHandle accept(final String transferToken) {
			return destination.accept(transferToken);
		}

		@Override
		public synchronized ISharedActivityHandle getSharedActivity(final String sharedActivityId) {
			return destination.getSharedActivity(sharedActivityId);
		}

		@Override
		public synchronized ISharedActivityHandle share(final IPrivateActivityHandle activity) {
			return destination.share(activity);
		}

		@Override
		public synchronized ITransferableActivity transfer(final IPrivateActivityHandle activity) {
			return destination.transfer(activity);
		}
	}

	@AllArgsConstructor
	private static class SynchronizedFlushableCloseable implements IFlushableCloseable {
		/**
		 * Monitor shared with the adapted log; close and flush take it before delegating.
		 */
		private final Object master;
		private final IFlushableCloseable destination;

		@Override
		public void close() {
			synchronized (master) {
				destination.close();
			}
		}

		@Override
		public synchronized void flush() {
			// The method is also declared synchronized, so flush holds this object's lock and then
			// the master's, while close holds only the master's.
			synchronized (master) {
				destination.flush();
			}
		}
	}
}
