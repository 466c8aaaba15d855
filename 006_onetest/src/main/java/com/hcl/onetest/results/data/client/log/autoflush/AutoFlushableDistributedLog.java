/*
 * Extends the auto-flushing log to distributed logs: calls that create or hand over an activity
 * are delegated, then the flushable is flushed before the result is returned. Event, end and
 * registration calls come from AutoFlushableLog. The accept, getSharedActivity and getId calls
 * skip the flush.
 */
package com.hcl.onetest.results.data.client.log.autoflush;

import com.hcl.onetest.results.log.write.IActivityHandle;
import com.hcl.onetest.results.log.write.IActivityTypeHandle;
import com.hcl.onetest.results.log.write.IDistributedLog;
import com.hcl.onetest.results.log.write.IEventTypeHandle;
import com.hcl.onetest.results.log.write.IFlushableCloseable;
import com.hcl.onetest.results.log.write.ILogProperties;
import com.hcl.onetest.results.log.write.IPrivateActivityHandle;
import com.hcl.onetest.results.log.write.ISharedActivityHandle;
import com.hcl.onetest.results.log.write.ITransferableActivity;

public class AutoFlushableDistributedLog extends AutoFlushableLog<IDistributedLog> implements IDistributedLog {
	public AutoFlushableDistributedLog(final IDistributedLog destination, final IFlushableCloseable flushable) {
		super(destination, flushable);
	}

	@Override
	public IPrivateActivityHandle startActivity(final IActivityHandle parent, final IActivityTypeHandle activityType,
			final ILogProperties activityProperties, final long time, final IEventTypeHandle eventType,
			final ILogProperties eventProperties) {
		// The handle is kept before flushing so the destination has recorded the start before
		// flush runs. If flush throws, the caller gets the exception instead of the handle.
		final IPrivateActivityHandle ret = destination.startActivity(parent, activityType, activityProperties, time,
				eventType, eventProperties);
		flushable.flush();
		return ret;
	}

	@Override
	public IPrivateActivityHandle accept(final String transferToken) {
		return destination.accept(transferToken); // No flush needed
	}

	@Override
	public ITransferableActivity transfer(final IPrivateActivityHandle activity) {
		final ITransferableActivity ret = destination.transfer(activity);
		// Flushing before returning means the flush has completed by the time the caller receives
		// the transferable activity.
		flushable.flush();
		return ret;
	}

	@Override
	public ISharedActivityHandle getSharedActivity(final String sharedActivityId) {
		return destination.getSharedActivity(sharedActivityId); // No flush needed
	}

	@Override
	public String getId(final ISharedActivityHandle activity) {
		return destination.getId(activity); // No flush needed
	}

	@Override
	public ISharedActivityHandle share(final IPrivateActivityHandle activity) {
		final ISharedActivityHandle ret = destination.share(activity);
		flushable.flush();
		return ret;
	}

}
